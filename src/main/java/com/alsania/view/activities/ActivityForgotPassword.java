/*
 * Runs a forgot-password screen: the user enters a username or mobile number, plus a school code
 * for some school types, and after validation a ForgotPassword request is posted through
 * LoadUserStatus. The activity implements UserStatusListener, and its onUserDetailsLoaded branches
 * on a numeric STATUS to open ActivityOTP, show an alert, or ask for another value and repeat the
 * request. isValid fills mStrStudent_ID and the click handler fills mStrSchool_Code, and every
 * Form... builder reads both fields, so requests always carry the values from the latest Generate
 * OTP click. The static type and AppUtils.G_SCHOOLCODE decide whether the school code is typed or
 * preset.
 */
package com.alsania.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alsania.Constants.Type;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.Utils;
import com.alsania.asyncprocesses.LoadOTPStatus;
import com.alsania.asyncprocesses.LoadUserStatus;
import com.alsania.listeners.UserStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import static com.alsania.Constants.type;

public class ActivityForgotPassword extends AppCompatActivity implements UserStatusListener {
    /**
     * Fixed log tag that Log.d and Log.e calls in this class pair with TAG.
     */
    public static final String MODULE = "ActivityForgotPassword";
    /**
     * Static, so it is shared by every instance; initUI and isValid overwrite it with their own
     * name before logging.
     */
    public static String TAG = "";
    public static String FRAGMENT_TITLE = "";
    private Button btn_GenerateOTP;
    private EditText mEditUsername, mEditSchoolCode;
    private Activity mActivity;
    private Context mContext;
    /**
     * mStrStudent_ID holds the trimmed username field and is set only inside isValid;
     * mStrSchool_Code is set only in the click handler after validation and before the request is
     * built. Both start empty, so a builder called before any click sends empty values.
     */
    String mStrStudent_ID = "", mStrSchool_Code = "";
    /**
     * Shown while a ForgotPassword request is pending; hidden again by the offline branch or when
     * onUserDetailsLoaded runs.
     */
    private ProgressBar rotateIcon;
    /**
     * Kept as a field so the OK and Cancel handlers of showOTPDialog can dismiss the same dialog
     * instance.
     */
    private Dialog otp_dialog;
    /**
     * Handles the Generate OTP button, the only view startListeners attaches it to. The id check
     * keeps it inert if it were set on another view.
     */
    View.OnClickListener _OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnOTP) {
                    Utils.clickAniamtion(view);
                    // isValid must run first because it is what copies the username field into
                    // mStrStudent_ID, which FormUrl reads below. If it returns false it has
                    // already shown its own alert and nothing is sent.
                    if (isValid()) {
                        // The spinner is shown before the connectivity check, so the offline
                        // branch below must hide it again.
                        rotateIcon.setVisibility(View.VISIBLE);
                        if (AppUtils.isOnline(mContext)) {
                            // Picks where the school code comes from. Every type listed in this
                            // chain takes the preset AppUtils.G_SCHOOLCODE. StGermanBengaluru,
                            // SacredHeartInstitutions and any unlisted type read the school code
                            // field instead. For an unlisted type other than KnowMySchool that
                            // field is hidden and was filled with G_SCHOOLCODE in onResume, so the
                            // result matches the preset. For KnowMySchool the field is visible and
                            // holds whatever the user typed.
                            if (type == Type.DBBandlaguda)
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            else if (type == Type.HolyAngelSalem) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.HolyAngelMetricSalem) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StJosephSalem) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StClaretEMNarasannapeta) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.SacredHeartPUCollege) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.EbenezerMatHrSecSchoolKorattur) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoDimapur) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoErragadda) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoPannur) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.MontfortGuwahati) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StSebastianMatricPallavarm) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.NirmalaMatricSchool) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StJohnsSchool) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StJosephSchoolKothanur) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoSchoolCoimbatore) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.MontfortAgartala) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoSchoolMuniguda) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StPeterineJammu) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.AuxiliumSchoolKunnamangalam) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.WisdomMontfortSchoolBengaluru) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoSchoolEgmore) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StMarysSchoolNalagonda) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DeeptiSchoolRayagada) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.SFSPublicSchoolKumbalgodu) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoExcellenceChennai) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.HolyFamilySchoolNagari) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoPrimaryEgmore) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StMarysSchoolBroadway) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoSchoolGuntupalli) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoGunadala) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoExcellenceTirupattur) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoPannurTM) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.NirmalaHighSchoolGarla) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoSchoolHerma) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StJosephNagercoil) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StPaulsSchoolNeyveli) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StJosephWalajabad) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoThalavadi) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.ShanthinikethanSchoolArcot) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoErukkanchery) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoAyanavaram) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.AuxiliumKattappana) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoVellore) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.NazarethSchoolOoty) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.OurLadysNurserySchool) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StBadesSchoolChennai) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.InfantJesusSchoolEdayansathu) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.ChristTheKingPublicSchool) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StAnnesNurserySchoolKrishnagiri) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.FathimaNurserySchoolMathigiri) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoPuducherry) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.HolyAngelsNurseryTiruchengode) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StJohnsMatricSalem) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.HolyFamilySchoolTrimulgherry) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StFrancisSecunderabad) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.HolyMaryLakdikapul) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StPhilomenaNewBhoiguda) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StMarysKothagudem) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.HolyAngelsTiruchengode) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.JeyaraniMatricNethimedu) {
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StJosephAcharapakkam){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.AuxiliumICSEBangalore){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            }else if (type == Type.AuxiliumAngamaly){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            }else if (type == Type.StCharlesTharamangalam){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            }else if (type == Type.StVincentPallotti){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            }else if (type == Type.PiusMemorialSchoolPune){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            }else if (type == Type.HolyCrossMatricVellore){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoMatricTirupattur){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StJosephConventCoonoor){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoCBSEGuntupalli){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.StJosephAcademyHosur){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.DonBoscoKolathur){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.BethlehemOoty){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.ImaculateCoimbatore){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            } else if (type == Type.ImaculateCBSECoimbatore){
                                mStrSchool_Code = AppUtils.G_SCHOOLCODE;
                            }else if (type == Type.StGermanBengaluru || type == Type.SacredHeartInstitutions) {
                                mStrSchool_Code = mEditSchoolCode.getText().toString().trim();
                            } else
                                mStrSchool_Code = mEditSchoolCode.getText().toString().trim();
                            // The service name is appended to the shared base URL; the STATUS 9
                            // dialog posts to this same endpoint.
                            String CallService = AppUtils.G_SERVICE_URL + "ForgotPassword";
                            // FormUrl is evaluated now, so it captures the school code chosen
                            // above and the username isValid stored. Passing mActivity, which
                            // implements UserStatusListener, is how the async loader gets both the
                            // context and this listener.
                            new LoadUserStatus(mActivity, FormUrl(), CallService).execute();
                        } else {
                            // Offline: the spinner is hidden again and only an alert is shown, so
                            // no request is made and mStrSchool_Code keeps its previous value.
                            rotateIcon.setVisibility(View.GONE);
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.toast_no_wifi));
                        }


                    }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because initUI looks up its views by id in it.
        setContentView(R.layout.activity_forgot_password);
        // The same instance is stored as both Context and Activity so inner listeners and async
        // loaders can reach it without qualifying this.
        mContext = this;
        mActivity = this;
        // initUI runs the same way for a fresh start and for a restore, so no saved state is read
        // back here.
        if (savedInstanceState != null) {

            initUI();
        } else {
            initUI();
        }


    }

    /**
     * Looks up the views, then sets their visibility and attaches the click listener. Any
     * exception, such as a missing view id, is only logged, which leaves later fields null.
     */
    private void initUI() {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        try {
            mEditUsername = (EditText) findViewById(R.id.txtEmail);
            mEditSchoolCode = (EditText) findViewById(R.id.txtSchoolCode);
            btn_GenerateOTP = (Button) findViewById(R.id.btnOTP);
            rotateIcon = (ProgressBar) findViewById(R.id.img_progress);

            // initControls needs the views found above, so it must run after the lookups.
            initControls();
            startListeners();

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    /**
     * Sets the starting visibility of the form. onResume runs after onCreate and repeats the
     * school-code part, so its settings are the ones the user sees.
     */
    private void initControls() {
        mEditUsername.setVisibility(View.VISIBLE);
        mEditSchoolCode.setVisibility(View.VISIBLE);
        btn_GenerateOTP.setVisibility(View.VISIBLE);
        rotateIcon.setVisibility(View.GONE);
        // KnowMySchool keeps the school code field visible here; unlike onResume, this branch does
        // not clear G_SCHOOLCODE.
        if (type == Type.KnowMySchool) {
            mEditSchoolCode.setVisibility(View.VISIBLE);
        } else if (type == Type.StGermanBengaluru || type == Type.SacredHeartInstitutions) {
            mEditSchoolCode.setVisibility(View.VISIBLE);
            // Clearing the global preset means a later read of G_SCHOOLCODE gives empty text, and
            // the user's typed code is used instead.
            AppUtils.G_SCHOOLCODE = "";
        } else {
            // Other types hide the field but still fill it with the preset. The click handler's
            // final else branch reads it back from this field.
            mEditSchoolCode.setVisibility(View.GONE);
            mEditSchoolCode.setText(AppUtils.G_SCHOOLCODE);
        }
    }

    /**
     * Runs on every return to the screen, so a changed AppUtils.G_SCHOOLCODE is copied into the
     * hidden field again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (type == Type.KnowMySchool) {
            mEditSchoolCode.setVisibility(View.VISIBLE);
            // Unlike initControls, KnowMySchool also clears the global preset here, so the code
            // the user types is what gets sent.
            AppUtils.G_SCHOOLCODE = "";
        } else if (type == Type.StGermanBengaluru || type == Type.SacredHeartInstitutions) {
            mEditSchoolCode.setVisibility(View.VISIBLE);
            AppUtils.G_SCHOOLCODE = "";
        } else {
            mEditSchoolCode.setVisibility(View.GONE);
            mEditSchoolCode.setText(AppUtils.G_SCHOOLCODE);
        }
    }

    /**
     * Only the Generate OTP button gets a listener here; the dialog buttons are wired when each
     * dialog is built.
     */
    private void startListeners() {
        btn_GenerateOTP.setOnClickListener(_OnClickListener);
    }

    /**
     * Builds the parameters for the first ForgotPassword call from mStrSchool_Code and
     * mStrStudent_ID, so it must run after isValid and the school-code choice in the click
     * handler.
     */
    public List<NameValuePair> FormUrl() {
        List<NameValuePair> alparams = new ArrayList<>();
        try {
            alparams.add(new BasicNameValuePair("SchoolCode", mStrSchool_Code));
            // Chooses mobile or username mode. The pattern accepts ten digits starting with 6, 7,
            // 8 or 9, optionally preceded by a single 0 or by 91 with an optional plus or up to
            // two zeros and an optional dash. For example 9876543210 and +91-9876543210 match and
            // go as Type 2, while abc123 or 5876543210 go as Type 1 usernames.
            if (Pattern.matches("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[6789]\\d{9}$", mStrStudent_ID)) {
                // Both keys are always sent, one of them empty, so the server always receives the
                // same four fields.
                alparams.add(new BasicNameValuePair("sUsername", ""));
                alparams.add(new BasicNameValuePair("MobileNumber", mStrStudent_ID));
                alparams.add(new BasicNameValuePair("Type", "2"));
            } else {
                alparams.add(new BasicNameValuePair("sUsername", mStrStudent_ID));
                alparams.add(new BasicNameValuePair("MobileNumber", ""));
                alparams.add(new BasicNameValuePair("Type", "1"));
            }

        } catch (Exception e) {

            System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());

        }
        return alparams;
    }

    /**
     * Builds the repeat ForgotPassword call made from the STATUS 9 dialog. The dialog's text goes
     * in sUsername with Type 1, and the school code is the one chosen on the last click.
     */
    public List<NameValuePair> FormUrl(String otp) {
        List<NameValuePair> alparams = new ArrayList<>();
        try {
            alparams.add(new BasicNameValuePair("SchoolCode", mStrSchool_Code));
            alparams.add(new BasicNameValuePair("sUsername", otp));
            alparams.add(new BasicNameValuePair("MobileNumber", ""));
            alparams.add(new BasicNameValuePair("Type", "1"));

        } catch (Exception e) {

            System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());

        }
        return alparams;
    }

    /**
     * Builds the ValidateOTP parameters. Here the student id comes from the caller rather than
     * from mStrStudent_ID.
     */
    public List<NameValuePair> FormOTPUrl(String otp, String student_id) {
        List<NameValuePair> alparams = new ArrayList<>();
        try {
            alparams.add(new BasicNameValuePair("OTPValue", otp));
            alparams.add(new BasicNameValuePair("SchoolCode", mStrSchool_Code));
            alparams.add(new BasicNameValuePair("StudentID", student_id));

        } catch (Exception e) {

            System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());

        }
        return alparams;
    }

    /**
     * Builds change-password parameters. StudentID is mStrStudent_ID, the trimmed text from the
     * username field, and SchoolCode is the last chosen school code.
     */
    public List<NameValuePair> FormChangePasswordUrl(String newPswd) {
        List<NameValuePair> alparams = new ArrayList<NameValuePair>();
        try {
            alparams.add(new BasicNameValuePair("Password", newPswd));
            alparams.add(new BasicNameValuePair("SchoolCode", mStrSchool_Code));
            alparams.add(new BasicNameValuePair("StudentID", mStrStudent_ID));

        } catch (Exception e) {
            System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());
        }
        return alparams;
    }

    /* OTP entry dialog */


    private void showOTPDialog(final String stud_id) {


        // Builds a fresh, title-less dialog on each call and stores it in otp_dialog.
        otp_dialog = new Dialog(mContext);
        otp_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otp_dialog.setContentView(R.layout.otp_dialog);
        // Not cancelable, so a back press or a tap outside does not close it; only the two buttons
        // dismiss it.
        otp_dialog.setCancelable(false);

        final EditText otp_password = (EditText) otp_dialog.findViewById(R.id.otp_password);

        Button dialogButtonOK = (Button) otp_dialog.findViewById(R.id.btn_done);
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(final View v) {
                Utils.clickAniamtion(v);
                // An empty field closes the dialog and shows an alert instead of sending; the
                // dialog is not reopened by this code. The text is compared untrimmed here.
                if (otp_password.getText().toString().equals("")) {
                    otp_dialog.dismiss();
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Please enter the OTP");

                } else {
                    // The dialog is dismissed before the request starts, so it cannot be submitted
                    // twice.
                    otp_dialog.dismiss();
                    String CallService = AppUtils.G_SERVICE_URL + "ValidateOTP";
                    // stud_id was captured when the dialog was built and is sent as StudentID,
                    // next to the entered OTP and the current school code.
                    new LoadOTPStatus(mActivity, FormOTPUrl(otp_password.getText().toString(), stud_id), CallService).execute();
                }


            }
        });
        // Cancel only dismisses, so no request is made and no alert is shown.
        Button dialogButtonClose = (Button) otp_dialog.findViewById(R.id.btn_cancel);
        dialogButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.clickAniamtion(v);
                otp_dialog.dismiss();
            }
        });
        // The dialog appears only after both buttons are wired.
        otp_dialog.show();
    }


    //Input Validation.........................

    private boolean isValid() {
        // Returns false after showing one alert for the first failing check: school code rules
        // come before the empty-username check.
        TAG = "isLoginValid";
        Log.d(MODULE, TAG);
        // This is where mStrStudent_ID is set, as a side effect, even when validation fails.
        mStrStudent_ID = mEditUsername.getText().toString().trim();
        String SchoolC = mEditSchoolCode.getText().toString().trim();
        // Stays true if a check itself throws; cleared before the focus request on failure
        boolean isValid = true;
        try {
            // For StGermanBengaluru the typed code must equal one of three literal codes exactly,
            // case-sensitive after trimming. For example sspgmhs is rejected and SSPGMHS passes.
            if (type == Type.StGermanBengaluru && !SchoolC.equals("SSPGMHS") && !SchoolC.equals("SSPGMNUR")
                    && !SchoolC.equals("SSPGMPU")) {
                AppUtils.showAlert(mActivity, mContext.getString(R.string.app_name), mContext.getString(R.string.invalid_school), 0);
                isValid = false;
                mEditSchoolCode.requestFocus();
            } else if (type == Type.SacredHeartInstitutions && !SchoolC.equals("SHBYSH") && !SchoolC.equals("SHBYSHEP")
                    && !SchoolC.equals("SHBYSHPA")) {
                // The same exact-match rule, with its own three accepted codes, applies to
                // SacredHeartInstitutions.
                AppUtils.showAlert(mActivity, mContext.getString(R.string.app_name), mContext.getString(R.string.invalid_school), 0);
                isValid = false;
                mEditSchoolCode.requestFocus();
            } else if (mStrStudent_ID.length() == 0) {
                // Only emptiness is checked here; whether the text is a username or a mobile
                // number is decided later in FormUrl.
                AppUtils.showAlert(mActivity, mContext.getString(R.string.app_name), "Please enter username or mobile number", 0);
                isValid = false;
                mEditUsername.requestFocus();
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return isValid;
    }


    // Handling the App Bar select Menu.........................
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The app-bar home button acts like the system back button; every other item goes to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*  OTP Details listener update....................... */
    @Override
    public void onUserDetailsLoaded(boolean otpStatus, String studId, String studStatus, int STATUS) {
        // The spinner is hidden before branching, so it also ends for STATUS values outside 1 to
        // 9, which show nothing else.
        rotateIcon.setVisibility(View.GONE);
        // Only STATUS 1 leaves this screen. ActivityOTP is started with the student id returned by
        // the service under the student_Id key, and this activity stays on the back stack.
        if (STATUS == 1) {
            Toast.makeText(mContext, "OTP is sent to the registered mobile number..!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, ActivityOTP.class);
            intent.putExtra("student_Id", studId);
            startActivity(intent);
        } else if (STATUS == 2) {

            // STATUS 2 to 8 each show one fixed message and keep the form as entered, so the user
            // can correct it and tap again. STATUS 7 and 8 show the same text.
            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Student is not studying this academic year");
        } else if (STATUS == 3) {

            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Mobile Number is empty.!");
        } else if (STATUS == 4) {
            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "User or Mobile Number Not Registered..!");
        } else if (STATUS == 5) {
            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Invalid UserId..!");
        } else if (STATUS == 6) {
            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "OTP Message not delivered..!");
        } else if (STATUS == 7) {
            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Server Response Error..!");
        } else if (STATUS == 8) {
            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Server Response Error..!");
        } else if (STATUS == 9) {


            // STATUS 9 asks for another value and repeats the ForgotPassword call with it. A new
            // dialog is built each time, and it is held in a local rather than in otp_dialog.
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_select_child);
            // Not cancelable, so only its two buttons can close it.
            dialog.setCancelable(false);

            final EditText otp_password = (EditText) dialog.findViewById(R.id.otp_password);

            Button dialogButtonOK = (Button) dialog.findViewById(R.id.btn_done);
            dialogButtonOK.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(final View v) {
                    Utils.clickAniamtion(v);
                    // The value is trimmed before the empty check, so input made only of spaces
                    // counts as empty.
                    String otp = otp_password.getText().toString().trim();
                    if (otp.equals("")) {
                        dialog.dismiss();
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Please enter the OTP");

                    } else {
                        // The dialog closes before the repeat request. Its answer arrives again in
                        // this method, so the same STATUS branches apply.
                        dialog.dismiss();
                        String CallService = AppUtils.G_SERVICE_URL + "ForgotPassword";
                        // FormUrl(otp) sends the entered value as sUsername with Type 1 and reuses
                        // the school code from the last button click.
                        new LoadUserStatus(mActivity, FormUrl(otp), CallService).execute();
                    }


                }
            });
            // Cancel closes the dialog without sending or alerting, and the spinner stays hidden.
            Button dialogButtonClose = (Button) dialog.findViewById(R.id.btn_cancel);
            dialogButtonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.clickAniamtion(v);
                    dialog.dismiss();
                }
            });
            // Shown only after both buttons have listeners.
            dialog.show();
        }
    }

}
