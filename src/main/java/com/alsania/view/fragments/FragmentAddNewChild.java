/*
 * Lets a signed-in user add another student account from the home screen by logging that student
 * in. The form takes a school code, username and password, validates them, then sends a Retrofit
 * login request and handles the reply on a callback. A valid "Student" reply is stored in the
 * local user database, copied into the static AppUtils session fields and the default
 * SharedPreferences, and the screen is replaced by the dashboard. Views are found in initUI from
 * onCreateView, and listeners are attached in SetListeners from onStart, so a click can only reach
 * fields that are already bound. A reply whose MOBILEPCOUNT is "0" instead wipes the stored
 * session and local data and moves to the registration screen.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.apputil.Utils;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityRegistration;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment asks to be retained, so these fields outlive a configuration change and carry the
 * typed credentials from the click handler through the validator to the network callback.
 */
public class FragmentAddNewChild extends Fragment
{
    /**
     * Fixed log tag; the method name kept in TAG is appended to it in each log line.
     */
    public static final String	MODULE	= "FragmentAddNewChild";
    private Activity			mActivity;
    private Context				mContext;
    private View				mView;
    private FragmentManager		mManager;
    private AppUserHelper		mAppUserHelper;
    /**
     * Holds the progress dialog created by showLoadingDialog; the reply branches dismiss it
     * through cancelLoadingDialog once the request is answered.
     */
    private Dialog				mDialog;
    /**
     * Static and overwritten at the start of several methods, so it holds whichever method name
     * was set last; the callbacks log with that value, and it is used only in log text.
     */
    public static String		TAG		= "";
    private EditText			mEditSchoolCode, mEditUsername, mEditPassword;
    private Button				mButtonAdd;
    private CheckBox			mShowPassword;
    /**
     * Trimmed copies taken on each Add click; mStrSchoolCode is filled only by isLoginValid and is
     * then read by loginProcess and its callback for the request, the stored user record and the
     * moodle_username prefix.
     */
    private String				mStrUsername	= "", mStrPassword = "", mStrSchoolCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);
        try {
            // Both fields point at the same host activity; helpers and alerts below take one or
            // the other.
            mContext = getActivity();
            mActivity = getActivity();
            mAppUserHelper = new AppUserHelper(mActivity);
            // This manager is later used both to pop this fragment off the back stack and to swap
            // in the dashboard.
            mManager = getFragmentManager();
            // Keeps the fragment instance across configuration changes; views are still inflated
            // again each time onCreateView runs.
            setRetainInstance(true);
        }
        catch (Exception e) {
            // A failure is only logged, and the fragment goes on with whichever fields were
            // assigned before it.
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_add_new_child, container, false);
        TAG = "intiUI";
        try {
            setHasOptionsMenu(false);
            // On re-creation from saved state only the views are looked up again; the header text
            // and toolbar navigation set below are skipped.
            if (savedInstanceState != null) {
                initUI(mView);
                return mView;
            }
            if (mView != null) {
                ActivityHome.mHeader.setText("Add Child");
                Bundle bundle = getArguments();
                // Missing arguments count as coming from the dashboard, so only an explicit false
                // under is_from_dashboard gives the menu icon; for example no bundle gives val
                // true and the back arrow.
                boolean val = bundle == null || bundle.getBoolean("is_from_dashboard", true);
                if (!val) {
                    // Reached from outside the dashboard, the navigation icon opens the drawer
                    // from the start edge instead of going back.
                    ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_menu);
                    ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHome.drawerLayout.openDrawer(GravityCompat.START);
                        }
                    });
                } else {
                    // From the dashboard, the back arrow pops the last back-stack entry of the
                    // manager stored in onCreate.
                    ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
                    ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mManager.popBackStack();
                        }
                    });
                }

                // Binds the form fields so that SetListeners, which runs later in onStart, can
                // attach to them.
                initUI(mView);
            }
        }
        catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        // Returns the inflated view even when a step above threw, since the exception is only
        // logged.
        return mView;
    }

    /**
     * Finds the form views and sets the school code field's visibility by build type: the three
     * types where the user types a code show it and clear AppUtils.G_SCHOOLCODE, every other type
     * hides it, and isLoginValid supplies a fixed code for most of them.
     */
    private void initUI(View view)
    {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        mEditSchoolCode = (EditText) view.findViewById(R.id.txtSchoolCode);
        mEditUsername = (EditText) view.findViewById(R.id.txtUsername);
        mEditPassword = (EditText) view.findViewById(R.id.txtPassword);
        mShowPassword = (CheckBox) view.findViewById(R.id.cbShowPwd);
        mButtonAdd = (Button) view.findViewById(R.id.btnAdd);
        if (Constants.type == Constants.Type.KnowMySchool) {
            mEditSchoolCode.setVisibility(View.VISIBLE);
            AppUtils.G_SCHOOLCODE = "";
        } else if (Constants.type == Constants.Type.StGermanBengaluru || Constants.type == Constants.Type.SacredHeartInstitutions) {
            mEditSchoolCode.setVisibility(View.VISIBLE);
            AppUtils.G_SCHOOLCODE = "";
        } else {
            // INVISIBLE rather than GONE, so the hidden field still keeps its space in the layout.
            mEditSchoolCode.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start; setting a listener again replaces the previous one, so repeated
        // starts do not stack handlers.
        SetListeners();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Marks the add-child entry as checked in the shared navigation drawer each time this
        // screen comes to the foreground.
        ActivityHome.mNavigationView.setCheckedItem(R.id.add_child);
        // Repeats the visibility rule from initUI, so G_SCHOOLCODE is cleared again for the
        // code-entry types each time the fragment resumes, not only when its view is created.
        if (Constants.type == Constants.Type.KnowMySchool) {
            mEditSchoolCode.setVisibility(View.VISIBLE);
            AppUtils.G_SCHOOLCODE = "";
        } else if (Constants.type == Constants.Type.StGermanBengaluru || Constants.type == Constants.Type.SacredHeartInstitutions) {
            mEditSchoolCode.setVisibility(View.VISIBLE);
            AppUtils.G_SCHOOLCODE = "";
        } else {
            mEditSchoolCode.setVisibility(View.INVISIBLE);
        }
    }

    private void SetListeners()
    {
        mButtonAdd.setOnClickListener(_OnClickListener);
        mShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // PasswordTransformationMethod masks the characters;
                    // HideReturnsTransformationMethod shows them as plain text.
                    if (!isChecked) {
                        //hide password
                        mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        //show password
                        mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                }
            }
        );
    }

    /**
     * One listener shared by id; only btnAdd is handled and any other view id is ignored.
     */
    private View.OnClickListener _OnClickListener	= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnAdd:
                    Utils.clickAniamtion(view);
                    // Username and password are taken here, while the school code is read later in
                    // isLoginValid because its source depends on the build type.
                    mStrUsername = mEditUsername.getText().toString().trim();
                    mStrPassword = mEditPassword.getText().toString().trim();
                    // Connectivity is tested before validation, so an offline tap shows only the
                    // snackbar and no field alerts.
                    if (AppUtils.isOnline(mContext)) {
                        if (isLoginValid()) {
                            loginProcess();
                        }
                    } else {
                        AppUtils.showSnackBar(mView, getResources().getString(R.string.no_internet_connection));
                    }
                    break;
            }
        }
    };

    /**
     * Checking the Login fields.
     */
    private boolean isLoginValid()
    {
        TAG = "isLoginValid";
        Log.d(MODULE, TAG);
        // value stays false unless the final else is reached; focusField records which input
        // should get focus after an alert is shown.
        boolean value = false;
        EditText focusField = null;
        // Picks the school code by build type: code-entry types read the field, the others get one
        // fixed code each, and a type missing from the chain leaves mStrSchoolCode empty, which
        // the blank-code check below rejects.
        if (Constants.type == Constants.Type.KnowMySchool) {
            mStrSchoolCode = mEditSchoolCode.getText().toString().trim();
        } else if (Constants.type == Constants.Type.DBBandlaguda) {
            mStrSchoolCode = "DBHYDCBSE";
        } else if (Constants.type == Constants.Type.HolyAngelSalem) {
            mStrSchoolCode = "HASCBSE";
        } else if (Constants.type == Constants.Type.HolyAngelMetricSalem) {
            mStrSchoolCode = "SSPHOLYAN";
        } else if (Constants.type == Constants.Type.StJosephSalem) {
            mStrSchoolCode = "SSPSTJOSSLM";
        } else if (Constants.type == Constants.Type.StClaretEMNarasannapeta) {
            mStrSchoolCode = "CLARETNP";
        } else if (Constants.type == Constants.Type.SacredHeartPUCollege) {
            mStrSchoolCode = "SACPU";
        } else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur) {
            mStrSchoolCode = "SSPEBNRKR";
        } else if (Constants.type == Constants.Type.DonBoscoDimapur) {
            mStrSchoolCode = "DBDIMR";
        } else if (Constants.type == Constants.Type.DonBoscoErragadda) {
            mStrSchoolCode = "HYDDBCE";
        } else if (Constants.type == Constants.Type.DonBoscoPannur) {
            mStrSchoolCode = "SSPDBPNR";
        } else if (Constants.type == Constants.Type.MontfortGuwahati) {
            mStrSchoolCode = "SSPMON002";
        } else if (Constants.type == Constants.Type.StSebastianMatricPallavarm) {
            mStrSchoolCode = "SEBAPAL";
        } else if (Constants.type == Constants.Type.NirmalaMatricSchool) {
            mStrSchoolCode = "NIRCDM";
        }  else if (Constants.type == Constants.Type.StJohnsSchool) {
            mStrSchoolCode = "STJOCBGDY";
        }  else if (Constants.type == Constants.Type.StJosephSchoolKothanur) {
            mStrSchoolCode = "STJOSEPHKOT";
        }   else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
            mStrSchoolCode = "DBSECOVAI";
        } else if (Constants.type == Constants.Type.MontfortAgartala) {
            mStrSchoolCode = "SSPMON010";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda) {
            mStrSchoolCode = "DBSMUNI";
        } else if (Constants.type == Constants.Type.StPeterineJammu) {
            mStrSchoolCode = "STPHSJA";
        } else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam) {
            mStrSchoolCode = "KLMAUX";
        } else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru) {
            mStrSchoolCode = "WMONFORT";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore) {
            mStrSchoolCode = "SSPDBEGMR";
        } else if (Constants.type == Constants.Type.StMarysSchoolNalagonda) {
            mStrSchoolCode = "STMAYRSHYD";
        } else if (Constants.type == Constants.Type.DeeptiSchoolRayagada) {
            mStrSchoolCode = "SSPDCSRAGA";
        } else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu) {
            mStrSchoolCode = "ABESFDSPS";
        } else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai) {
            mStrSchoolCode = "DBEMREXC";
        } else if (Constants.type == Constants.Type.HolyFamilySchoolNagari) {
            mStrSchoolCode = "HOLYFCSJ";
        } else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore) {
            mStrSchoolCode = "SSPDBEGMRPR";
        } else if (Constants.type == Constants.Type.StMarysSchoolBroadway) {
            mStrSchoolCode = "STMARYSCHN";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli) {
            mStrSchoolCode = "DONBOSCOGUN";
        } else if (Constants.type == Constants.Type.DonBoscoGunadala) {
            mStrSchoolCode = "DONBOSCOCN";
        } else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur) {
            mStrSchoolCode = "SSPDBEX";
        } else if (Constants.type == Constants.Type.DonBoscoPannurTM) {
            mStrSchoolCode = "DBPANNURTM";
        } else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla) {
            mStrSchoolCode = "SSPGRNMA";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolHerma) {
            mStrSchoolCode = "DBHERMA";
        } else if (Constants.type == Constants.Type.StJosephNagercoil) {
            mStrSchoolCode = "STJOSENAGER";
        } else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli) {
            mStrSchoolCode = "STPAUL";
        } else if (Constants.type == Constants.Type.StJosephWalajabad) {
            mStrSchoolCode = "STJWBD";
        } else if (Constants.type == Constants.Type.DonBoscoThalavadi) {
            mStrSchoolCode = "DBTLVD";
        } else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot) {
            mStrSchoolCode = "SNMSARCOT";
        } else if (Constants.type == Constants.Type.DonBoscoErukkanchery) {
            mStrSchoolCode = "DBERK";
        } else if (Constants.type == Constants.Type.DonBoscoAyanavaram) {
            mStrSchoolCode = "SSPDBAVM";
        } else if (Constants.type == Constants.Type.AuxiliumKattappana) {
            mStrSchoolCode = "AUXKPN";
        } else if (Constants.type == Constants.Type.DonBoscoVellore) {
            mStrSchoolCode = "SSPDBVLR";
        } else if (Constants.type == Constants.Type.NazarethSchoolOoty) {
            mStrSchoolCode = "NCHSJCO";
        } else if (Constants.type == Constants.Type.OurLadysNurserySchool) {
            mStrSchoolCode = "OLNSTN";
        } else if (Constants.type == Constants.Type.StBadesSchoolChennai) {
            mStrSchoolCode = "SBAIHSS";
        } else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu) {
            mStrSchoolCode = "IJNPSBV";
        } else if (Constants.type == Constants.Type.ChristTheKingPublicSchool) {
            mStrSchoolCode = "ABECTKPS";
        } else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri) {
            mStrSchoolCode = "SANPSKRG";
        } else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri) {
            mStrSchoolCode = "FNPSM";
        } else if (Constants.type == Constants.Type.DonBoscoPuducherry) {
            mStrSchoolCode = "SSPDBPONDY";
        } else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode) {
            mStrSchoolCode = "HANPSTGODE";
        } else if (Constants.type == Constants.Type.StJohnsMatricSalem) {
            mStrSchoolCode = "SJMHSSSA";
        } else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry) {
            mStrSchoolCode = "CSCHFSTR";
        } else if (Constants.type == Constants.Type.StFrancisSecunderabad) {
            mStrSchoolCode = "SSPFRASEC";
        } else if (Constants.type == Constants.Type.HolyMaryLakdikapul) {
            mStrSchoolCode = "CSCHMHS";
        } else if (Constants.type == Constants.Type.StPhilomenaNewBhoiguda) {
            mStrSchoolCode = "CSCSTPHSNB";
        } else if (Constants.type == Constants.Type.StMarysKothagudem) {
            mStrSchoolCode = "CSCSTMHSK";
        } else if (Constants.type == Constants.Type.HolyAngelsTiruchengode) {
            mStrSchoolCode = "HAMHSTGODE";
        } else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu) {
            mStrSchoolCode = "JMHSSNMEDU";
        } else if (Constants.type == Constants.Type.JaiKristaPahurbel) {
            mStrSchoolCode = "JKCHSC";
        } else if (Constants.type == Constants.Type.StJosephAcharapakkam) {
            mStrSchoolCode = "STJOSEHAP";
        } else if (Constants.type == Constants.Type.AuxiliumICSEBangalore) {
            mStrSchoolCode = "AUXBAN";
        } else if (Constants.type == Constants.Type.AuxiliumAngamaly) {
            mStrSchoolCode = "AUXKER";
        } else if (Constants.type == Constants.Type.StCharlesTharamangalam) {
            mStrSchoolCode = "SCMTRM";
        } else if (Constants.type == Constants.Type.StVincentPallotti) {
            mStrSchoolCode = "SVPSLM";
        } else if (Constants.type == Constants.Type.PiusMemorialSchoolPune) {
            mStrSchoolCode = "CSCPMHSWK";
        } else if (Constants.type == Constants.Type.HolyCrossMatricVellore) {
            mStrSchoolCode = "HOLYCROSS";
        } else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur) {
            mStrSchoolCode = "SSPDBTPT";
        } else if (Constants.type == Constants.Type.StJosephConventCoonoor) {
            mStrSchoolCode = "STJOGHSS";
        } else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli) {
            mStrSchoolCode = "DBEMHSGP";
        } else if (Constants.type == Constants.Type.StJosephAcademyHosur) {
            mStrSchoolCode = "STJOSCBSEH";
        } else if (Constants.type == Constants.Type.DonBoscoKolathur) {
            mStrSchoolCode = "SSPDBKOLA";
        } else if (Constants.type == Constants.Type.BethlehemOoty) {
            mStrSchoolCode = "BEGHSSO";
        } else if (Constants.type == Constants.Type.ImaculateCoimbatore) {
            mStrSchoolCode = "IMACULATECBE";
        } else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore) {
            mStrSchoolCode = "IMAMARYCMB";
        } else if (Constants.type == Constants.Type.StGermanBengaluru) {
            mStrSchoolCode = mEditSchoolCode.getText().toString().trim();
        } else if (Constants.type == Constants.Type.SacredHeartInstitutions) {
            mStrSchoolCode = mEditSchoolCode.getText().toString().trim();
        }

        try {
            // For this type any code outside the three listed ones, including an empty field, gets
            // the invalid-school alert instead of the blank-code alert, because this test runs
            // first.
            if (Constants.type == Constants.Type.StGermanBengaluru && !mStrSchoolCode.equals("SSPGMHS") && !mStrSchoolCode.equals("SSPGMNUR") && !mStrSchoolCode.equals("SSPGMPU")) {
                AppUtils.showAlert(mActivity, mContext.getString(R.string.app_name), mContext.getString(R.string.invalid_school), 0);
                focusField = mEditSchoolCode;
            } else if (Constants.type == Constants.Type.SacredHeartInstitutions && !mStrSchoolCode.equals("SHBYSH") && !mStrSchoolCode.equals("SHBYSHEP") && !mStrSchoolCode.equals("SHBYSHPA")) {
                AppUtils.showAlert(mActivity, mContext.getString(R.string.app_name), mContext.getString(R.string.invalid_school), 0);
                focusField = mEditSchoolCode;
            }  else if(mStrUsername.equals(AppUtils.G_USERNAME) && mStrPassword.equals(AppUtils.G_PASSWORD))
            {
                // Typing the username and password of the user already in session is refused; this
                // branch sets no focus field, and it is checked before the blank-field tests.
                AppUtils.showAlert(mActivity, mContext.getString(R.string.app_name), mContext.getString(R.string.msg_user_already_registered), 0);
            } else if (mStrSchoolCode.equals(mContext.getString(R.string.lbl_select_schools)) || (mStrSchoolCode.length() == 0)) {
                AppUtils.showAlert(mActivity, mContext.getString(R.string.app_name), mContext.getString(R.string.msg_blank_school_code), 0);
                focusField = mEditSchoolCode;
            } else if (mStrUsername.length() == 0) {
                AppUtils.showAlert(mActivity, mContext.getString(R.string.app_name), mContext.getString(R.string.msg_blank_email), 0);
                focusField = mEditUsername;
            } else if (mStrPassword.length() == 0) {
                AppUtils.showAlert(mActivity, mContext.getString(R.string.app_name), mContext.getString(R.string.msg_blank_password), 0);
                focusField = mEditPassword;
            } else {
                value = true;
            }
        }
        catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
            // a failure while checking the fields does not block the login attempt
            return true;
        }
        // Focus moves only after the alert has been requested, and a failure to focus is logged
        // without changing the result.
        if (focusField != null) {
            try {
                focusField.requestFocus();
            }
            catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            }
        }
        return value;
    }

    private void loginProcess()
    {
        // The keyboard is hidden and the dialog shown before the call is queued; enqueue returns
        // at once and the reply is handled on the callback below.
        hideKeyBoard();
        showLoadingDialog(mContext);
        APIPlaceHolder apiService = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        // Sends the school code chosen in isLoginValid together with the trimmed username and
        // password.
        Call<JsonElement> jsonCall = apiService.loginResponse(mStrSchoolCode, mStrUsername, mStrPassword);
        jsonCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The reply can arrive after the fragment has been removed; without this return,
                // getResources and the activity calls below would run on a detached fragment.
                if (!isAdded())
                    return;
                // A non-2xx HTTP reply skips parsing and shows the failed-to-login alert.
                if (response.isSuccessful()) {
                    try {
                        String role = null;
                        // The Gson tree is turned back into text and re-parsed with org.json; a
                        // missing UserInfo array throws JSONException and ends in the try-again
                        // alert.
                        JSONObject responseObject = new JSONObject(response.body().toString());
                        JSONArray dataObjectArray = responseObject.getJSONArray("UserInfo");
                        // Only the first entry of UserInfo is read, and any further entries are
                        // ignored.
                        if (dataObjectArray.length() > 0) {
                            JSONObject dataObject = dataObjectArray.getJSONObject(0);
                            // optString gives an empty string when the key is absent, so a missing
                            // status matches none of the branches below.
                            String statusCode = dataObject.optString("Status Code");
                            if (statusCode.equals("01")) {
                                role = dataObject.optString("Role");
                                // Status "01" with role Student is the only path that stores a
                                // user; any other role gets the invalid-credentials alert.
                                if (role.equals("Student")) {
                                    // getString throws for any absent key, so a single missing
                                    // field sends the whole reply to the try-again alert before
                                    // anything is stored.
                                    String userID = dataObject.getString("UserId").trim();
                                    String userName = dataObject.getString("Username").trim();
                                    String password = dataObject.getString("Password").trim();
                                    String userImageUrl = dataObject.getString("UserImage").trim();
                                    String adminNo = dataObject.getString("AdmissionNo").trim();
                                    String name = dataObject.getString("Name").trim();
                                    String gender = dataObject.getString("Gender").trim();
                                    String className = dataObject.getString("Class").trim();
                                    String fatherName = dataObject.getString("FatherName").trim();
                                    String motherName = dataObject.getString("MotherName").trim();
                                    String fatherMobileNumber = dataObject.getString("FatherMobileNumber").trim();
                                    String motherMobileNumber = dataObject.getString("MotherMobileNumber").trim();
                                    String rollNo = dataObject.getString("RollNo").trim();
                                    String address = dataObject.getString("Address").trim();
                                    String classID = dataObject.getString("ClassId").trim();
                                    String allowPayment = dataObject.getString("AllowOnlinePayment").trim();

                                    String hasPendingAmount = dataObject.getString("HasPendingAmount").trim();
                                    String has_multi_head_payment = dataObject.getString("HasMultiHeadPayment").trim();
                                    String allowPartialOnlinePayment = dataObject.getString("AllowPartialOnlinePayment").trim();

                                    String showFeeInPortal = dataObject.getString("ShowFeeInPortal").trim();
                                    String onlinePaymentProvider = dataObject.getString("OnlinePaymentProvider").trim();
                                    String schoolWebsite = dataObject.getString("SchoolWebsiteURL").trim();
                                    String userRollID = dataObject.getString("ROLEID").trim();
                                    String mobile_primary_count = dataObject.getString("MOBILEPCOUNT").trim();

                                    // A MOBILEPCOUNT of exactly "0" wipes the current session and
                                    // leaves for registration instead of adding the child; any
                                    // other value, including an empty string, continues.
                                    if (mobile_primary_count.equals("0")) {
                                        cancelLoadingDialog();
                                        clearUserDetails();
                                    } else {

                                        String moodle_username = null;
                                        // For school code OLNSTN the plain username is used;
                                        // otherwise code, dot and username are joined and
                                        // lower-cased, for example SSPDBAVM and Ab12 give
                                        // sspdbavm.ab12.
                                        if (mStrSchoolCode.equals("OLNSTN")) {
                                            moodle_username = userName;
                                        } else {
                                            moodle_username = mStrSchoolCode + "." + userName;
                                            moodle_username = moodle_username.toLowerCase();
                                        }
                                        // Read after the username is built; if the key is absent
                                        // the exception arrives before the database or the
                                        // preferences are touched.
                                        String moodle_password = dataObject.getString("MoodlePassword").trim();
                                        // The record stores the school code that was sent with the
                                        // request, not a value taken from the reply.
                                        UserClass user = new UserClass(userID, userName, password, userImageUrl, null, adminNo, name, gender, className, fatherName, motherName, fatherMobileNumber, motherMobileNumber, rollNo, address, classID, "", mStrSchoolCode, allowPayment, hasPendingAmount, showFeeInPortal, schoolWebsite);
                                        user.setPaymentHistory(showFeeInPortal);
                                        user.setPaymentProvider(onlinePaymentProvider);
                                        user.setAllowPartialPayment(allowPartialOnlinePayment);
                                        user.setMoodleUsername(moodle_username);
                                        user.setMoodlePassword(moodle_password);
                                        user.setHasMultiHeadPayment(has_multi_head_payment);

                                        // Chooses between addUser and updateUser by what
                                        // checkUserByIDAvailable reports for this id, so adding
                                        // the same child twice updates the existing record instead
                                        // of adding another.
                                        AppUserHelper appUserHelper = new AppUserHelper(mActivity);
                                        if (!appUserHelper.checkUserByIDAvailable(user.getUserId())) {
                                            appUserHelper.addUser(user);
                                        } else {
                                            appUserHelper.updateUser(user.getUserId(), user);
                                        }
                                        // The new user's index in getUserIds becomes
                                        // G_DEFAULT_USER; for ids {"11","27"} and user 27 it is 1.
                                        // If the id is not found, G_DEFAULT_USER keeps its earlier
                                        // value.
                                        String userIds[] = appUserHelper.getUserIds();
                                        if (userIds != null && userIds.length > 0) {
                                            for (int i = 0; i < userIds.length; i++) {
                                                if (user.getUserId().equals(userIds[i])) {
                                                    AppUtils.G_DEFAULT_USER = i;
                                                    String timeStamp = AppUtils.GetLocalDateTime();
                                                    // Only the matched user's previous-sync time is set,
                                                    // to the current local time.
                                                    appUserHelper.updateUserPrevsyncDt(user.getUserId(), timeStamp);
                                                    break;
                                                }
                                            }
                                        }
                                        // Switches the session to the new child: these globals are
                                        // overwritten here, so code reading AppUtils afterwards
                                        // sees this child.
                                        AppUtils.G_SCHOOLCODE = user.getSchoolCode();
                                        AppUtils.G_USERID = user.getUserId();
                                        AppUtils.G_USER_ROLL = userRollID;
                                        AppUtils.G_ADMISSION_NO = adminNo;
                                        AppUtils.G_USERNAME = user.getUsername();
                                        AppUtils.G_CLASSID = user.getClassId();
                                        AppUtils.G_CLASS_NAME = user.getClassNumber();
                                        AppUtils.G_PASSWORD = user.getPassword();
                                        AppUtils.G_USER_IMAGEURL = user.getUserImageUrl();
                                        AppUtils.G_NAME = user.getName();
                                        AppUtils.G_PAYMENT_TYPE = user.getPaymentType();
                                        AppUtils.G_PAYMENT_HISTORY = user.getPaymentHistory();
                                        AppUtils.G_PAYMENT_PROVIDER = user.getPaymentProvider();
                                        AppUtils.G_HAS_PENDING_PAYMENT = user.getHasPaymentPending();
                                        AppUtils.G_HAS_MULTI_HEAD_PAYMENT = user.getHasMultiHeadPayment();
                                        AppUtils.G_ALLOW_PARTIAL_PAYMENT = user.getAllowPartialPayment();
                                        AppUtils.G_SCHOOL_WEBSITE = user.getSchoolWebSite();
                                        // optString is used for these three keys, so if they are
                                        // missing the values become empty strings instead of
                                        // failing the login.
                                        AppUtils.G_GRADE_CATEGORY = dataObject.optString("GradeCategory");
                                        AppUtils.G_FATHER_NAME = fatherName;
                                        AppUtils.G_FATHER_EMAIL = dataObject.optString("FatherEmailID");
                                        AppUtils.G_FATHER_PHONE_NUMBER = fatherMobileNumber;
                                        MoodleUtils.MOODLE_USER_NAME = moodle_username;
                                        MoodleUtils.MOODLE_PASSWORD = moodle_password;
                                        Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                                        Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERNAME);
                                        // Old moodle preferences are cleared before the new
                                        // credentials are written below, so values from the
                                        // previous user do not remain.
                                        MoodleUtils.clearMoodlePreferences(mContext);
                                        // Mirrors the globals into the default preferences under
                                        // fixed keys; apply writes to disk asynchronously and does
                                        // not report errors.
                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("Shared_Username", AppUtils.G_USERNAME);
                                        editor.putString("Shared_UserRoll", AppUtils.G_USER_ROLL);
                                        editor.putString("Shared_AdmissionNo", AppUtils.G_ADMISSION_NO);
                                        editor.putString("Shared_Name", AppUtils.G_NAME);
                                        editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                                        editor.putString("Shared_UserId", AppUtils.G_USERID);
                                        editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                                        editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                                        editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                                        editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                                        // Non-string values are stored as text through
                                        // concatenation, for example index 1 becomes "1".
                                        editor.putString("Shared_user_pos", "" + AppUtils.G_DEFAULT_USER);
                                        editor.putString("Shared_user_payment", "" + AppUtils.G_PAYMENT_TYPE);
                                        editor.putString("Shared_user_HasPayment", "" + AppUtils.G_HAS_PENDING_PAYMENT);
                                        editor.putString("Shared_multi_head_payment", "" + AppUtils.G_HAS_MULTI_HEAD_PAYMENT);
                                        editor.putString("Shared_partial_payment", "" + AppUtils.G_ALLOW_PARTIAL_PAYMENT);
                                        editor.putString("Shared_payment_history", "" + AppUtils.G_PAYMENT_HISTORY);
                                        editor.putString("Shared_payment_provider", "" + AppUtils.G_PAYMENT_PROVIDER);
                                        editor.putString("Shared_school_website", "" + AppUtils.G_SCHOOL_WEBSITE);
                                        editor.putString("grade category", AppUtils.G_GRADE_CATEGORY);
                                        editor.putString("father name", AppUtils.G_FATHER_NAME);
                                        editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                        editor.putString("father phone number", "" + AppUtils.G_FATHER_PHONE_NUMBER);
                                        editor.putString("moodle_username", moodle_username);
                                        editor.putString("moodle_password", moodle_password);
                                        editor.apply();
                                        // The dialog is dismissed before the toast and the
                                        // fragment swap, so it is not left on screen over the
                                        // dashboard.
                                        cancelLoadingDialog();
                                        Toast.makeText(getActivity(), "Child added Successfully", Toast.LENGTH_LONG).show();
                                        gotoDashBoardFragment();
                                    }
                                } else {
                                    cancelLoadingDialog();
                                    // Reached when the status is "01" but the role is something
                                    // other than Student.
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid user credentials..!");
                                }
                            } else if (statusCode.equals("02")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid Username");
                            } else if (statusCode.equals("03")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid Password");
                            } else if (statusCode.equals("04")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Already Registered");
                            } else if (statusCode.equals("05")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Student is not studying this academic year");
                            } else if (statusCode.equals("06")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "The Student is not active");
                            }
                        } else {
                            // An empty UserInfo array gets the same try-again alert as a parse
                            // failure.
                            if (dataObjectArray.length() == 0) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Could not login. Please try again later.");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Could not login. Please try again later.");
                    }
                } else {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to login, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Transport failures such as no response are handled like an unsuccessful HTTP
                // reply, after the same detached-fragment check.
                if (!isAdded())
                    return;
                cancelLoadingDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to login, please try again.");
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The text is read straight from the fields, untrimmed, rather than from the copies taken
        // on the last click.
        outState.putString("saved_username", mEditUsername.getText().toString());
        outState.putString("saved_password", mEditPassword.getText().toString());
    }

    /**
     * Replaces whatever is in content_frame with a new dashboard tagged "Dashboard"; the
     * transaction is not added to the back stack, and commit schedules it instead of running it at
     * once.
     */
    private void gotoDashBoardFragment()
    {
        try {
            FragmentDashBoard dashBoard = new FragmentDashBoard();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, dashBoard, "Dashboard");
            transaction.commit();
        }
        catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * clearing the Old User Details
     */
    private void clearUserDetails()
    {
        // Sets the session globals to "NA"; the school code is reset only for the three code-entry
        // types, so builds with a fixed code keep theirs.
        AppUtils.G_USERID = "NA";
        AppUtils.G_NAME = "NA";
        AppUtils.G_USERNAME = "NA";
        AppUtils.G_CLASSID = "NA";
        AppUtils.G_CLASS_NAME = "NA";
        AppUtils.G_PASSWORD = "NA";
        AppUtils.G_USER_IMAGEURL = "NA";
        AppUtils.G_SCHOOL_WEBSITE = "NA";
        if (Constants.type == Constants.Type.KnowMySchool) {
            AppUtils.G_SCHOOLCODE = "NA";
        } else if (Constants.type == Constants.Type.StGermanBengaluru) {
            AppUtils.G_SCHOOLCODE = "NA";
        } else if (Constants.type == Constants.Type.SacredHeartInstitutions) {
            AppUtils.G_SCHOOLCODE = "NA";
        }
        // Only these eight keys are rewritten; other keys saved at login, such as Shared_user_pos,
        // keep their old values.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Shared_Username", AppUtils.G_USERNAME);
        editor.putString("Shared_Password", AppUtils.G_PASSWORD);
        editor.putString("Shared_UserId", AppUtils.G_USERID);
        editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
        editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
        editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
        editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
        editor.putString("Shared_Name", AppUtils.G_NAME);
        editor.apply();
        // Deletes the locally stored events, student info, messages and homeworks, so nothing from
        // the old session is shown after the next login.
        mAppUserHelper.deleteAllSchoolEvents();
        mAppUserHelper.deleteAllStudentsInfo();
        AppMessagesHelper messagesHelper = new AppMessagesHelper(mContext);
        messagesHelper.deleteAllMessages();
        AppHomeworksHelper mHomeworksHelper = new AppHomeworksHelper(mContext);
        mHomeworksHelper.deleteAllHomeworks();

        // Removes the app's two posted notifications by id and the launcher badge count.
        AppUtils.clearNotification(mContext, 103);
        AppUtils.clearNotification(mContext, 102);
        BadgeUtils.getInstance().clearBadge(mContext);
        // Opens the registration screen and finishes the host activity, so it does not remain
        // under the new screen.
        Intent loginPage = new Intent(mActivity, ActivityRegistration.class);
        startActivity(loginPage);
        mActivity.finish();
    }

    private void hideKeyBoard()
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the fragment's root view for the window token, so the view must exist; it is only
        // called from the click path while the form is visible.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Showing Loading Dialog
     */
    private void showLoadingDialog(Context mContext)
    {
        // The parameter shadows the mContext field; each call creates a new dialog from AppUtils
        // and replaces the reference kept in mDialog.
        mDialog = AppUtils.progressDialog(mContext);
        if ((mDialog != null) && (!mDialog.isShowing())) {
            mDialog.show();
        }
    }

    /**
     * Cancelling Loading Dialog
     */
    private void cancelLoadingDialog()
    {
        // Calling it with no dialog, or with one already dismissed, does nothing.
        if ((mDialog != null) && (mDialog.isShowing())) {
            mDialog.dismiss();
        }
    }
}
