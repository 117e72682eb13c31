/*
 * Runs the login screen for several school build variants and turns a successful student login
 * into an in-memory and on-disk session. A click on the login button calls validation(), which
 * fills mStrSchoolCode, mStrUsername and mStrPassword and reports empty fields. If the device is
 * online, callLoginService() sends those three values through the Retrofit service and parses the
 * "UserInfo" reply. A student reply is saved through AppUserHelper, copied into AppUtils and
 * MoodleUtils static fields and the default SharedPreferences, and then the home or
 * password-update screen opens. mLoginRequest is shared by the progress dialog's back key, which
 * cancels it, and by onFailure, which then calls clearValues() to reset the session fields.
 */
package com.alsania.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.apputil.Utils;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityRegistration extends AppCompatActivity {
    /**
     * Used as the tag for every Log.e call in this class.
     */
    public static final String MODULE = "ActivityRegistration";
    /**
     * Put in front of log messages, and used as the tag of the Log.d calls. It starts empty and
     * nothing in this class assigns it.
     */
    public static String TAG ="";

    /**
     * mContext and mActivity both hold this activity. mContext is used for strings, alerts,
     * dialogs and intents; mActivity is used for the user database helper and SharedPreferences.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Retrofit proxy for the login endpoint. onCreate builds it before any click can reach
     * callLoginService.
     */
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * The login call currently in flight. It is kept in a field so the dialog's back-key listener
     * can cancel it and onFailure can tell a cancel from a real network failure.
     */
    private Call<JsonElement> mLoginRequest;

    /**
     * Progress dialog from AppUtils.progressDialog; showLoadingDialog replaces it on each login
     * attempt.
     */
    private Dialog mDialog;
    private EditText mEditSchoolCode,mEditUsername,mEditPassword;

    /**
     * Trimmed inputs written by validation(). The click handler passes these to callLoginService,
     * so validation() must run first in the same click. Before the first validation they are empty
     * strings.
     */
    private String mStrSchoolCode="",mStrUsername="",mStrPassword="";


    /**
     * Inflates the layout before initUI(), because initUI() looks views up with findViewById and
     * would get null without it. It also creates the API proxy once for the activity's lifetime.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        mContext = this;
        mActivity = this;

        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        initUI();
    }

    /**
     * Runs on every return to the screen and sets the school-code field's visibility again. For
     * the three variants whose code the user types, the field is shown and the global school code
     * is cleared so an earlier session's code is not reused. For every other variant the field is
     * hidden, because validation() supplies a fixed code.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(Constants.type == Constants.Type.KnowMySchool) {
            mEditSchoolCode.setVisibility(View.VISIBLE);
            AppUtils.G_SCHOOLCODE = "";
        }else if(Constants.type == Constants.Type.StGermanBengaluru ||Constants.type == Constants.Type.SacredHeartInstitutions ){
            mEditSchoolCode.setVisibility(View.VISIBLE);
            AppUtils.G_SCHOOLCODE = "";
        } else {
            mEditSchoolCode.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views, clears the global school code for typed-code variants and attaches the
     * listeners. The whole body is inside one try, so an exception at any step is only logged, and
     * the listeners after the failing step are never attached.
     */
    private void initUI() {
        try {

            mEditSchoolCode = (EditText) findViewById(R.id.edit_school_code);
            mEditUsername = (EditText) findViewById(R.id.edit_username);
            mEditPassword = (EditText) findViewById(R.id.edit_password);
            CheckBox cbShowPwd = (CheckBox) findViewById(R.id.cbShowPwd);
            Button btnLogin = (Button) findViewById(R.id.btnLogin);
            TextView forgotPassword = (TextView) findViewById(R.id.forgot_password);


            // Same clearing rule as in onResume, done once at creation so AppUtils.G_SCHOOLCODE is
            // empty for typed-code variants before any other setup code reads it.
            if(Constants.type == Constants.Type.KnowMySchool) {
                AppUtils.G_SCHOOLCODE = "";
            }else if(Constants.type == Constants.Type.StGermanBengaluru ||Constants.type == Constants.Type.SacredHeartInstitutions ){
                AppUtils.G_SCHOOLCODE = "";
            }

            // Each watcher keeps its own EditText, so a change clears only the error on the field
            // being edited.
            mEditSchoolCode.addTextChangedListener(new CustomTextWatcher(mEditSchoolCode));
            mEditUsername.addTextChangedListener(new CustomTextWatcher(mEditUsername));
            mEditPassword.addTextChangedListener(new CustomTextWatcher(mEditPassword));

            // One listener serves both the login button and the forgot-password text; it branches
            // on the view id.
            btnLogin.setOnClickListener(_OnClickListener);
            forgotPassword.setOnClickListener(_OnClickListener);

            cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecked masks the password with PasswordTransformationMethod. Checked uses
                    // HideReturnsTransformationMethod, which changes only line breaks and so shows
                    // the password as plain text.
                    if (!isChecked) {
                        mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    /**
     * Reads the three fields, chooses the school code for the current Constants.type, then checks
     * the required fields in order. It stops at the first empty one, puts an error on that field
     * and returns false; it returns true only if every required field is non-empty. Example: a
     * fixed-code variant with username "abc" and a blank password gets the blank-password error on
     * the password field and returns false. The mStr* fields are written even when the result is
     * false.
     */
    public boolean validation() {
        boolean isFieldsOk = false;

        // Trimming means a field holding only spaces counts as empty, and the trimmed value is
        // what gets sent to the server.
        mStrUsername = mEditUsername.getText().toString().trim();
        mStrPassword = mEditPassword.getText().toString().trim();
        // For this typed-code variant the code comes from the visible school-code field.
        if (Constants.type == Constants.Type.KnowMySchool) {
            mStrSchoolCode = mEditSchoolCode.getText().toString().trim();
        } else if (Constants.type == Constants.Type.DBBandlaguda) {
            mStrSchoolCode = "DBHYDCBSE";
        } else if (Constants.type == Constants.Type.HolyAngelSalem) {
            mStrSchoolCode = "HASCBSE";
        }else if (Constants.type == Constants.Type.HolyAngelMetricSalem) {
            mStrSchoolCode = "SSPHOLYAN";
        }else if (Constants.type == Constants.Type.StJosephSalem) {
            mStrSchoolCode = "SSPSTJOSSLM";
        }else if (Constants.type == Constants.Type.StClaretEMNarasannapeta) {
            mStrSchoolCode = "CLARETNP";
        }else if (Constants.type == Constants.Type.SacredHeartPUCollege) {
            mStrSchoolCode = "SACPU";
        }else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur) {
            mStrSchoolCode = "SSPEBNRKR";
        }else if (Constants.type == Constants.Type.DonBoscoDimapur) {
            mStrSchoolCode = "DBDIMR";
        }else if (Constants.type == Constants.Type.DonBoscoErragadda) {
            mStrSchoolCode = "HYDDBCE";
        }else if (Constants.type == Constants.Type.DonBoscoPannur) {
            mStrSchoolCode = "SSPDBPNR";
        }else if (Constants.type == Constants.Type.MontfortGuwahati) {
            mStrSchoolCode = "SSPMON002";
        }else if (Constants.type == Constants.Type.StSebastianMatricPallavarm) {
            mStrSchoolCode = "SEBAPAL";
        }else if (Constants.type == Constants.Type.NirmalaMatricSchool) {
            mStrSchoolCode = "NIRCDM";
        }else if (Constants.type == Constants.Type.StJohnsSchool) {
            mStrSchoolCode = "STJOCBGDY";
        }else if (Constants.type == Constants.Type.StJosephSchoolKothanur) {
            mStrSchoolCode = "STJOSEPHKOT";
        }else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
            mStrSchoolCode = "DBSECOVAI";
        }else if (Constants.type == Constants.Type.MontfortAgartala) {
            mStrSchoolCode = "SSPMON010";
        }else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda) {
            mStrSchoolCode = "DBSMUNI";
        }else if (Constants.type == Constants.Type.StPeterineJammu) {
            mStrSchoolCode = "STPHSJA";
        }else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam) {
            mStrSchoolCode = "KLMAUX";
        }else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru) {
            mStrSchoolCode = "WMONFORT";
        }else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore) {
            mStrSchoolCode = "SSPDBEGMR";
        }else if (Constants.type == Constants.Type.StMarysSchoolNalagonda) {
            mStrSchoolCode = "STMAYRSHYD";
        }else if (Constants.type == Constants.Type.DeeptiSchoolRayagada) {
            mStrSchoolCode = "SSPDCSRAGA";
        }else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu) {
            mStrSchoolCode = "ABESFDSPS";
        }else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai) {
            mStrSchoolCode = "DBEMREXC";
        }else if (Constants.type == Constants.Type.HolyFamilySchoolNagari) {
            mStrSchoolCode = "HOLYFCSJ";
        }else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore) {
            mStrSchoolCode = "SSPDBEGMRPR";
        }else if (Constants.type == Constants.Type.StMarysSchoolBroadway) {
            mStrSchoolCode = "STMARYSCHN";
        }else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli) {
            mStrSchoolCode = "DONBOSCOGUN";
        }else if (Constants.type == Constants.Type.DonBoscoGunadala) {
            mStrSchoolCode = "DONBOSCOCN";
        }else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur) {
            mStrSchoolCode = "SSPDBEX";
        }else if (Constants.type == Constants.Type.DonBoscoPannurTM) {
            mStrSchoolCode = "DBPANNURTM";
        }else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla) {
            mStrSchoolCode = "SSPGRNMA";
        }else if (Constants.type == Constants.Type.DonBoscoSchoolHerma) {
            mStrSchoolCode = "DBHERMA";
        }else if (Constants.type == Constants.Type.StJosephNagercoil) {
            mStrSchoolCode = "STJOSENAGER";
        }else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli) {
            mStrSchoolCode = "STPAUL";
        }else if (Constants.type == Constants.Type.StJosephWalajabad) {
            mStrSchoolCode = "STJWBD";
        }else if (Constants.type == Constants.Type.DonBoscoThalavadi) {
            mStrSchoolCode = "DBTLVD";
        }else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot) {
            mStrSchoolCode = "SNMSARCOT";
        }else if (Constants.type == Constants.Type.DonBoscoErukkanchery) {
            mStrSchoolCode = "DBERK";
        }else if (Constants.type == Constants.Type.DonBoscoAyanavaram) {
            mStrSchoolCode = "SSPDBAVM";
        }else if (Constants.type == Constants.Type.AuxiliumKattappana) {
            mStrSchoolCode = "AUXKPN";
        }else if (Constants.type == Constants.Type.DonBoscoVellore) {
            mStrSchoolCode = "SSPDBVLR";
        }else if (Constants.type == Constants.Type.NazarethSchoolOoty) {
            mStrSchoolCode = "NCHSJCO";
        }else if (Constants.type == Constants.Type.OurLadysNurserySchool) {
            mStrSchoolCode = "OLNSTN";
        }else if (Constants.type == Constants.Type.StBadesSchoolChennai) {
            mStrSchoolCode = "SBAIHSS";
        }else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu) {
            mStrSchoolCode = "IJNPSBV";
        }else if (Constants.type == Constants.Type.ChristTheKingPublicSchool) {
            mStrSchoolCode = "ABECTKPS";
        }else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri) {
            mStrSchoolCode = "SANPSKRG";
        }else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri) {
            mStrSchoolCode = "FNPSM";
        }else if (Constants.type == Constants.Type.DonBoscoPuducherry) {
            mStrSchoolCode = "SSPDBPONDY";
        }else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode) {
            mStrSchoolCode = "HANPSTGODE";
        }else if (Constants.type == Constants.Type.StJohnsMatricSalem) {
            mStrSchoolCode = "SJMHSSSA";
        }else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry) {
            mStrSchoolCode = "CSCHFSTR";
        }else if (Constants.type == Constants.Type.StFrancisSecunderabad) {
            mStrSchoolCode = "SSPFRASEC";
        }else if (Constants.type == Constants.Type.HolyMaryLakdikapul) {
            mStrSchoolCode = "CSCHMHS";
        }else if (Constants.type == Constants.Type.StPhilomenaNewBhoiguda) {
            mStrSchoolCode = "CSCSTPHSNB";
        }else if (Constants.type == Constants.Type.StMarysKothagudem) {
            mStrSchoolCode = "CSCSTMHSK";
        }else if (Constants.type == Constants.Type.HolyAngelsTiruchengode) {
            mStrSchoolCode = "HAMHSTGODE";
        }else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu) {
            mStrSchoolCode = "JMHSSNMEDU";
        }else if (Constants.type == Constants.Type.JaiKristaPahurbel) {
            mStrSchoolCode = "JKCHSC";
        }else if (Constants.type == Constants.Type.StJosephAcharapakkam) {
            mStrSchoolCode = "STJOSEHAP";
        }else if (Constants.type == Constants.Type.AuxiliumICSEBangalore) {
            mStrSchoolCode = "AUXBAN";
        }else if (Constants.type == Constants.Type.AuxiliumAngamaly) {
            mStrSchoolCode = "AUXKER";
        }else if (Constants.type == Constants.Type.StCharlesTharamangalam) {
            mStrSchoolCode = "SCMTRM";
        }else if (Constants.type == Constants.Type.StVincentPallotti) {
            mStrSchoolCode = "SVPSLM";
        }else if (Constants.type == Constants.Type.PiusMemorialSchoolPune) {
            mStrSchoolCode = "CSCPMHSWK";
        }else if (Constants.type == Constants.Type.HolyCrossMatricVellore) {
            mStrSchoolCode = "HOLYCROSS";
        }else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur) {
            mStrSchoolCode = "SSPDBTPT";
        }else if (Constants.type == Constants.Type.StJosephConventCoonoor) {
            mStrSchoolCode = "STJOGHSS";
        }else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli) {
            mStrSchoolCode = "DBEMHSGP";
        }else if (Constants.type == Constants.Type.StJosephAcademyHosur) {
            mStrSchoolCode = "STJOSCBSEH";
        }else if (Constants.type == Constants.Type.DonBoscoKolathur) {
            mStrSchoolCode = "SSPDBKOLA";
        }else if (Constants.type == Constants.Type.BethlehemOoty) {
            mStrSchoolCode = "BEGHSS";
        }else if (Constants.type == Constants.Type.ImaculateCoimbatore) {
            mStrSchoolCode = "IMACULATECBE";
        }else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore) {
            mStrSchoolCode = "IMAMARYCMB";
        }else if (Constants.type == Constants.Type.StGermanBengaluru ||Constants.type == Constants.Type.SacredHeartInstitutions) {
            mStrSchoolCode = mEditSchoolCode.getText().toString().trim();
        }
        // Only the three typed-code variants must have a non-empty school code; the username and
        // password are checked only after the code passes. Example: typing "   " as the code trims
        // to "", so only the school-code field gets an error and the other two are not checked.
        if ((Constants.type == Constants.Type.KnowMySchool)||(Constants.type == Constants.Type.SacredHeartInstitutions)||(Constants.type == Constants.Type.StGermanBengaluru)) {
            if ((mStrSchoolCode.length() == 0)){
                isFieldsOk = false;
                mEditSchoolCode.setError(mContext.getString(R.string.invalid_school));
            }else{

                if (mStrUsername.length() == 0) {
                    isFieldsOk = false;
                    mEditUsername.setError(mContext.getString(R.string.msg_blank_email));
                }else if (mStrPassword.length() == 0) {
                    isFieldsOk = false;
                    mEditPassword.setError(mContext.getString(R.string.msg_blank_password));
                }else{
                    isFieldsOk = true;
                }
            }

        }else{
            // Fixed-code variants skip the school-code check and test the username, then the
            // password.
            if (mStrUsername.length() == 0) {
                isFieldsOk = false;
                mEditUsername.setError(mContext.getString(R.string.msg_blank_email));
            }else if (mStrPassword.length() == 0) {
                isFieldsOk = false;
                mEditPassword.setError(mContext.getString(R.string.msg_blank_password));
            }else{
                isFieldsOk = true;
            }
        }
        return isFieldsOk;
    }

    /**
     * Removes the error marker that validation() put on a field as soon as the user edits that
     * field.
     */
    private class CustomTextWatcher implements TextWatcher {
        private EditText editText;

        private CustomTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each watcher is bound to one field, so at most one of these three id checks matches.
            if (editText.getId() == R.id.edit_school_code) {
                mEditSchoolCode.setError(null);
            }
            if (editText.getId() == R.id.edit_username) {
                mEditUsername.setError(null);
            }
            if (editText.getId() == R.id.edit_password) {
                mEditPassword.setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Login path: animate the click, run validation(), which also fills the mStr* fields, then
     * send the request only if AppUtils.isOnline reports a connection. Without a connection a
     * snackbar on lyt_parent is shown and no request is made.
     */
    View.OnClickListener _OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnLogin:
                    Utils.clickAniamtion(view);
                    if (validation()){
                        if (AppUtils.isOnline(mContext)){
                            callLoginService(mStrSchoolCode,mStrUsername,mStrPassword);
                        }else {
                            AppUtils.showSnackBar(findViewById(R.id.lyt_parent), getResources().getString(R.string.no_internet_connection));
                        }
                    }
                    break;
                // Forgot-password needs a connection too. It opens ActivityForgotPassword without
                // finishing this screen, so back returns to the login form.
                case R.id.forgot_password:
                    Utils.clickAniamtion(view);
                    if (AppUtils.isOnline(mContext)){
                        gotoForgotPassword();
                    }else {
                        AppUtils.showSnackBar(findViewById(R.id.lyt_parent), getResources().getString(R.string.no_internet_connection));
                    }
                    break;
            }
        }
    };

    /**
     * Shows the progress dialog, builds the login call and enqueues it. Retrofit runs the call off
     * the main thread and delivers onResponse or onFailure on the Android main thread, which is
     * why the callbacks can update dialogs and alerts directly. Every outcome ends by dismissing
     * the dialog, by navigating away, or both.
     */
    private void callLoginService(final String schoolCode,final String userName,final String password) {
        showLoadingDialog(mContext);
        // The call is stored before enqueue. The dialog's back-key listener reads mLoginRequest
        // only when a key is pressed, so it cancels this call even though it was attached earlier.
        mLoginRequest = mAPIPlaceHolder.loginResponse(schoolCode, userName, password);
        mLoginRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // isSuccessful() is true only for HTTP 2xx codes; any other code goes to the
                // generic failure alert at the end.
                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is turned back into text and re-parsed with org.json. The
                        // reply must be an object with a "UserInfo" array; a missing or wrongly
                        // typed key throws JSONException, which the catch below handles.
                        JSONObject baseJsonResponse = new JSONObject(response.body().toString());
                        JSONArray arrayImprovement = baseJsonResponse.getJSONArray("UserInfo");
                        // Only the first element of the array is read.
                        if (arrayImprovement.length() > 0) {
                            JSONObject jsonObject  = arrayImprovement.getJSONObject(0);
                            // optString yields "" when "Status Code" is absent; "" matches no
                            // case, so the default branch just closes the dialog with no message.
                            String statusCode = jsonObject.optString("Status Code");
                            switch (statusCode){
                                case "01" :

                                    // Status "01" logs in only the "Student" role; any other role
                                    // gets the invalid-credentials alert and nothing is stored.
                                    if(jsonObject.optString("Role").equals("Student")) {
                                        // getString throws JSONException when a key is missing, so
                                        // one absent field stops the whole login: nothing is saved
                                        // and the catch shows its alert.
                                        String user_id = jsonObject.getString("UserId").trim();
                                        String username = jsonObject.getString("Username").trim();
                                        String password = jsonObject.getString("Password").trim();
                                        String userImageUrl = jsonObject.getString("UserImage").trim();
                                        String AdmissionNumber = jsonObject.getString("AdmissionNo").trim();
                                        String Name = jsonObject.getString("Name").trim();
                                        String gender = jsonObject.getString("Gender").trim();
                                        String classnumber = jsonObject.getString("Class").trim();
                                        String fatherName = jsonObject.getString("FatherName").trim();
                                        String motherName = jsonObject.getString("MotherName").trim();
                                        String fatherNumber = jsonObject.getString("FatherMobileNumber").trim();
                                        String motherNumber = jsonObject.getString("MotherMobileNumber").trim();
                                        String rollNumber = jsonObject.getString("RollNo").trim();
                                        String address = jsonObject.getString("Address").trim();
                                        String classId = jsonObject.getString("ClassId").trim();
                                        String PaymentType = jsonObject.getString("AllowOnlinePayment").trim();
                                        String HasPendingPayment = jsonObject.getString("HasPendingAmount").trim();
                                        String paymentHistory = jsonObject.getString("ShowFeeInPortal").trim();
                                        String allowPartialPayment = jsonObject.getString("AllowPartialOnlinePayment").trim();
                                        String paymentProvider = jsonObject.getString("OnlinePaymentProvider").trim();
                                        String multiHeadPayment = jsonObject.getString("HasMultiHeadPayment").trim();
                                        String schoolWebSite = jsonObject.getString("SchoolWebsiteURL").trim();
                                        String Role_Id = jsonObject.getString("ROLEID").trim();
                                        String isActivate = jsonObject.getString("ISACTIVATED").trim();
                                        String Mobile_P_Count = jsonObject.getString("MOBILEPCOUNT").trim();
                                        // An ISACTIVATED value of "0" stops the login with an
                                        // alert before anything is stored or navigated.
                                        if(isActivate.equals("0")){
                                            cancelLoadingDialog();
                                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "The User is Inactive");
                                        }else {
                                            // The school code used here is the one sent in the
                                            // request, not one from the reply. For "OLNSTN" the
                                            // username is kept as is; otherwise it becomes school
                                            // code, a dot and username, all lower-cased. Example:
                                            // code "ABC" and username "User01" give "abc.user01".
                                            String moodleUsername = schoolCode.equals("OLNSTN") ? username : (schoolCode + "." + username).toLowerCase();

                                            String moodlePassword = jsonObject.getString("MoodlePassword").trim();
                                            // The record is built from the reply, but its school
                                            // code is the request's schoolCode. Values that the
                                            // constructor call does not take are set with the
                                            // setters below.
                                            UserClass objUserClass = new UserClass(user_id, username, password, userImageUrl, null, AdmissionNumber, Name, gender, classnumber, fatherName, motherName, fatherNumber, motherNumber, rollNumber, address, classId, "", schoolCode,PaymentType,HasPendingPayment,paymentHistory,schoolWebSite);
                                            objUserClass.setHasMultiHeadPayment(multiHeadPayment);
                                            objUserClass.setPaymentHistory(paymentHistory);
                                            objUserClass.setPaymentProvider(paymentProvider);
                                            objUserClass.setMoodleUsername(moodleUsername);
                                            objUserClass.setMoodlePassword(moodlePassword);
                                            objUserClass.setAllowPartialPayment(allowPartialPayment);

                                            // Insert-or-update keyed on the user id, so logging in
                                            // again as the same user updates the stored row
                                            // instead of adding a second one.
                                            AppUserHelper appUserHelper = new AppUserHelper(mActivity);
                                            if (!appUserHelper.checkUserByIDAvailable(objUserClass.getUserId())) {
                                                appUserHelper.addUser(objUserClass);
                                            } else {
                                                appUserHelper.updateUser(objUserClass.getUserId(), objUserClass);
                                            }
                                            // AppUtils.G_DEFAULT_USER becomes this user's position
                                            // in the order getUserIds() returns. Example: with ids
                                            // {"7","12"} and user "12", it becomes 1. If the id is
                                            // not found, G_DEFAULT_USER keeps its earlier value
                                            // and no sync date is written here.
                                            String[] userArray = appUserHelper.getUserIds();
                                            if (userArray != null && userArray.length > 0) {
                                                for (int i = 0; i < userArray.length; i++) {
                                                    if (objUserClass.getUserId().equals(userArray[i])) {
                                                        AppUtils.G_DEFAULT_USER = i;
                                                        appUserHelper.updateUserPrevsyncDt(objUserClass.getUserId(),AppUtils.GetLocalDateTime());
                                                        break;
                                                    }
                                                }
                                            }

                                            // Copies the session into AppUtils static fields,
                                            // where other screens can read the logged-in user
                                            // without querying the database.
                                            AppUtils.G_SCHOOLCODE = objUserClass.getSchoolCode();
                                            AppUtils.G_USERID = objUserClass.getUserId();
                                            AppUtils.G_ADMISSION_NO = objUserClass.getAdmissionNumber();
                                            AppUtils.G_USER_ROLL = Role_Id;
                                            AppUtils.G_USERNAME = objUserClass.getUsername();
                                            AppUtils.G_CLASSID = objUserClass.getClassId();
                                            AppUtils.G_CLASS_NAME = objUserClass.getClassNumber();
                                            AppUtils.G_PASSWORD = objUserClass.getPassword();
                                            AppUtils.G_USER_IMAGEURL = objUserClass.getUserImageUrl();
                                            AppUtils.G_NAME = objUserClass.getName();
                                            AppUtils.G_PAYMENT_TYPE = objUserClass.getPaymentType();
                                            AppUtils.G_PAYMENT_HISTORY = objUserClass.getPaymentHistory();
                                            AppUtils.G_PAYMENT_PROVIDER = objUserClass.getPaymentProvider();
                                            AppUtils.G_HAS_PENDING_PAYMENT = objUserClass.getHasPaymentPending();
                                            AppUtils.G_HAS_MULTI_HEAD_PAYMENT = objUserClass.getHasMultiHeadPayment();
                                            AppUtils.G_ALLOW_PARTIAL_PAYMENT = objUserClass.getAllowPartialPayment();
                                            AppUtils.G_SCHOOL_WEBSITE = objUserClass.getSchoolWebSite();

                                            // optString stores "" when "GradeCategory" or
                                            // "FatherEmailID" is missing, instead of failing the
                                            // login as getString would.
                                            AppUtils.G_GRADE_CATEGORY = jsonObject.optString("GradeCategory");

                                            AppUtils.G_FATHER_NAME = fatherName;
                                            AppUtils.G_FATHER_EMAIL = jsonObject.optString("FatherEmailID");
                                            AppUtils.G_FATHER_PHONE_NUMBER = fatherNumber;

                                            // The derived username and the server's MoodlePassword
                                            // go to MoodleUtils as well as to preferences below.
                                            MoodleUtils.MOODLE_USER_NAME = moodleUsername;
                                            MoodleUtils.MOODLE_PASSWORD = moodlePassword;

                                            // Both lines use the same "UserID" label, but the
                                            // second one logs the username.
                                            Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                                            Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERNAME);
                                            /*
                                             * Used to save username & password in shared preference
                                             * */
                                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
                                            // Writes the session to default SharedPreferences so
                                            // it can be read after the process restarts. apply()
                                            // queues the write in the background and returns at
                                            // once, so the navigation below does not wait for
                                            // disk.
                                            SharedPreferences.Editor editor = pref.edit();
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
                                            // The int position and the payment values are stored
                                            // as strings; "" + converts them, so a null value
                                            // would be stored as the text "null".
                                            editor.putString("Shared_user_pos", "" + AppUtils.G_DEFAULT_USER);
                                            editor.putString("Shared_user_payment", "" + AppUtils.G_PAYMENT_TYPE);
                                            editor.putString("Shared_user_HasPayment", "" + AppUtils.G_HAS_PENDING_PAYMENT);
                                            editor.putString("Shared_payment_history", "" + AppUtils.G_PAYMENT_HISTORY);
                                            editor.putString("Shared_payment_provider", "" + AppUtils.G_PAYMENT_PROVIDER);
                                            editor.putString("Shared_multi_head_payment", "" + AppUtils.G_HAS_MULTI_HEAD_PAYMENT);
                                            editor.putString("Shared_partial_payment", "" + AppUtils.G_ALLOW_PARTIAL_PAYMENT);
                                            editor.putString("Shared_school_website", "" + AppUtils.G_SCHOOL_WEBSITE);
                                            editor.putString("grade category", AppUtils.G_GRADE_CATEGORY);

                                            editor.putString("father name", AppUtils.G_FATHER_NAME);
                                            editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                            editor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER + "");

                                            editor.putString("moodle_username", moodleUsername);
                                            editor.putString("moodle_password", moodlePassword);

                                            editor.apply();
                                            // The dialog is closed before navigation, because the
                                            // goto methods finish this activity.
                                            cancelLoadingDialog();
                                            // For school code "STJOSCBSEH", a MOBILEPCOUNT of "0"
                                            // sends the user to the password-update screen instead
                                            // of home. Every other school goes straight home.
                                            if (AppUtils.G_SCHOOLCODE.equals("STJOSCBSEH")){
                                                if(Mobile_P_Count.equals("0")){
                                                    gotoActivityChangePassword();
                                                }else {
                                                    gotoMainActivity();
                                                }
                                            }else {
                                                gotoMainActivity();
                                            }
                                        }
                                    }else {
                                        cancelLoadingDialog();
                                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid user credentials..!");
                                    }
                                    break;
                                // Codes "02" to "06" each close the dialog and show a fixed
                                // message; nothing is stored for any of them.
                                case "02" :
                                    cancelLoadingDialog();
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid Username");
                                    break;
                                case "03" :
                                    cancelLoadingDialog();
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid Password");
                                    break;
                                case "04" :
                                    cancelLoadingDialog();
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid School code");
                                    break;
                                case "05" :
                                    cancelLoadingDialog();
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Student is not studying this academic year");
                                    break;
                                case "06" :
                                    cancelLoadingDialog();
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "The Student is not active");
                                    break;
                                // Any other status closes the dialog and shows nothing.
                                default:
                                    cancelLoadingDialog();
                                    break;
                            }
                        } else if (arrayImprovement.length() == 0) {
                            cancelLoadingDialog();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Could not login. Please try again later.");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        Log.d(TAG, ex.getMessage());
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), ex.getMessage() + "\nCould not login. Please try again later.");
                    }
                } else {
                    cancelLoadingDialog();
                    Log.d(TAG, response.code() + response.raw().toString());
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to login, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // String.valueOf writes "null" when the throwable carries no message.
                Log.d(TAG, String.valueOf(t.getMessage()));
                if (mLoginRequest.isCanceled()) {
                    clearValues();
                } else {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), t.getMessage() + "\n Failed to login, please try again.");
                }
            }
        });
    }

    /**
     * Resets the session after a cancelled login. User fields become "NA". The global school code
     * becomes "NA" for typed-code variants and the variant's fixed code for the others; it stays
     * as it was if no branch matches. Only eight preference keys are rewritten, so payment, role,
     * admission and other keys saved by an earlier successful login keep their values.
     */
    private void clearValues() {

        AppUtils.G_USERID = "NA";
        AppUtils.G_NAME = "NA";
        AppUtils.G_USERNAME = "NA";
        AppUtils.G_CLASSID = "NA";
        AppUtils.G_CLASS_NAME = "NA";
        AppUtils.G_PASSWORD = "NA";
        AppUtils.G_USER_IMAGEURL = "NA";

        AppUtils.G_SCHOOL_WEBSITE = "NA";

        // Typed-code variants have no fixed code to restore, so they get "NA", like the other
        // reset fields.
        if(Constants.type == Constants.Type.KnowMySchool){
            AppUtils.G_SCHOOLCODE = "NA";
        }else if (Constants.type == Constants.Type.DBBandlaguda) {
            AppUtils.G_SCHOOLCODE = "DBHYDCBSE";
        } else if (Constants.type == Constants.Type.HolyAngelSalem) {
            AppUtils.G_SCHOOLCODE = "HASCBSE";
        }else if (Constants.type == Constants.Type.StJosephSalem) {
            AppUtils.G_SCHOOLCODE = "SSPSTJOSSLM";
        }else if (Constants.type == Constants.Type.StClaretEMNarasannapeta) {
            AppUtils.G_SCHOOLCODE = "CLARETNP";
        }else if (Constants.type == Constants.Type.StGermanBengaluru) {
            AppUtils.G_SCHOOLCODE = "NA";
        }else if (Constants.type == Constants.Type.SacredHeartPUCollege) {
            AppUtils.G_SCHOOLCODE = "SACPU";
        }else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur) {
            AppUtils.G_SCHOOLCODE = "SSPEBNRKR";
        }else if (Constants.type == Constants.Type.SacredHeartInstitutions) {
            AppUtils.G_SCHOOLCODE = "NA";
        }else if (Constants.type == Constants.Type.DonBoscoDimapur) {
            AppUtils.G_SCHOOLCODE = "DBDIMR";
        }else if (Constants.type == Constants.Type.DonBoscoErragadda) {
            AppUtils.G_SCHOOLCODE = "HYDDBCE";
        }else if (Constants.type == Constants.Type.MontfortGuwahati) {
            AppUtils.G_SCHOOLCODE = "SSPMON002";
        }else if (Constants.type == Constants.Type.StSebastianMatricPallavarm) {
            AppUtils.G_SCHOOLCODE = "SEBAPAL";
        }else if (Constants.type == Constants.Type.NirmalaMatricSchool) {
            AppUtils.G_SCHOOLCODE = "NIRCDM";
        }else if (Constants.type == Constants.Type.StJohnsSchool) {
            AppUtils.G_SCHOOLCODE = "STJOCBGDY";
        }else if (Constants.type == Constants.Type.StJosephSchoolKothanur) {
            AppUtils.G_SCHOOLCODE = "STJOSEPHKOT";
        }else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
            AppUtils.G_SCHOOLCODE = "DBSECOVAI";
        }else if (Constants.type == Constants.Type.MontfortAgartala) {
            AppUtils.G_SCHOOLCODE = "SSPMON010";
        }else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda) {
            AppUtils.G_SCHOOLCODE = "DBSMUNI";
        }else if (Constants.type == Constants.Type.StPeterineJammu) {
            AppUtils.G_SCHOOLCODE = "STPHSJA";
        }else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam) {
            AppUtils.G_SCHOOLCODE = "KLMAUX";
        }else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru) {
            AppUtils.G_SCHOOLCODE = "WMONFORT";
        }else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore) {
            AppUtils.G_SCHOOLCODE = "SSPDBEGMR";
        }else if (Constants.type == Constants.Type.StMarysSchoolNalagonda) {
            AppUtils.G_SCHOOLCODE = "STMAYRSHYD";
        }else if (Constants.type == Constants.Type.DeeptiSchoolRayagada) {
            AppUtils.G_SCHOOLCODE = "SSPDCSRAGA";
        }else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu) {
            AppUtils.G_SCHOOLCODE = "ABESFDSPS";
        }else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai) {
            AppUtils.G_SCHOOLCODE = "DBEMREXC";
        }else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore) {
            AppUtils.G_SCHOOLCODE = "SSPDBEGMRPR";
        }else if (Constants.type == Constants.Type.HolyFamilySchoolNagari) {
            AppUtils.G_SCHOOLCODE = "HOLYFCSJ";
        }else if (Constants.type == Constants.Type.StMarysSchoolBroadway) {
            AppUtils.G_SCHOOLCODE = "STMARYSCHN";
        }else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli) {
            AppUtils.G_SCHOOLCODE = "DONBOSCOGUN";
        }else if (Constants.type == Constants.Type.DonBoscoGunadala) {
            AppUtils.G_SCHOOLCODE = "DONBOSCOCN";
        }else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur) {
            AppUtils.G_SCHOOLCODE = "SSPDBEX";
        }else if (Constants.type == Constants.Type.DonBoscoPannurTM) {
            AppUtils.G_SCHOOLCODE = "DBPANNURTM";
        }else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla) {
            AppUtils.G_SCHOOLCODE = "SSPGRNMA";
        }else if (Constants.type == Constants.Type.DonBoscoSchoolHerma) {
            AppUtils.G_SCHOOLCODE = "DBHERMA";
        }else if (Constants.type == Constants.Type.StJosephNagercoil) {
            AppUtils.G_SCHOOLCODE = "STJOSENAGER";
        }else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli) {
            AppUtils.G_SCHOOLCODE = "STPAUL";
        }else if (Constants.type == Constants.Type.StJosephWalajabad) {
            AppUtils.G_SCHOOLCODE = "STJWBD";
        }else if (Constants.type == Constants.Type.DonBoscoThalavadi) {
            AppUtils.G_SCHOOLCODE = "DBTLVD";
        }else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot) {
            AppUtils.G_SCHOOLCODE = "SNMSARCOT";
        }else if (Constants.type == Constants.Type.DonBoscoErukkanchery) {
            AppUtils.G_SCHOOLCODE = "DBERK";
        }else if (Constants.type == Constants.Type.DonBoscoAyanavaram) {
            AppUtils.G_SCHOOLCODE = "SSPDBAVM";
        }else if (Constants.type == Constants.Type.AuxiliumKattappana) {
            AppUtils.G_SCHOOLCODE = "AUXKPN";
        }else if (Constants.type == Constants.Type.DonBoscoVellore) {
            AppUtils.G_SCHOOLCODE = "SSPDBVLR";
        }else if (Constants.type == Constants.Type.NazarethSchoolOoty) {
            AppUtils.G_SCHOOLCODE = "NCHSJCO";
        }else if (Constants.type == Constants.Type.OurLadysNurserySchool) {
            AppUtils.G_SCHOOLCODE = "OLNSTN";
        }else if (Constants.type == Constants.Type.StBadesSchoolChennai) {
            AppUtils.G_SCHOOLCODE = "SBAIHSS";
        }else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu) {
            AppUtils.G_SCHOOLCODE = "IJNPSBV";
        }else if (Constants.type == Constants.Type.ChristTheKingPublicSchool) {
            AppUtils.G_SCHOOLCODE = "ABECTKPS";
        }else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri) {
            AppUtils.G_SCHOOLCODE = "SANPSKRG";
        }else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri) {
            AppUtils.G_SCHOOLCODE = "FNPSM";
        }else if (Constants.type == Constants.Type.DonBoscoPuducherry) {
            AppUtils.G_SCHOOLCODE = "SSPDBPONDY";
        }else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode) {
            AppUtils.G_SCHOOLCODE = "HANPSTGODE";
        }else if (Constants.type == Constants.Type.StJohnsMatricSalem) {
            AppUtils.G_SCHOOLCODE = "SJMHSSSA";
        }else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry) {
            AppUtils.G_SCHOOLCODE = "CSCHFSTR";
        }else if (Constants.type == Constants.Type.StFrancisSecunderabad) {
            AppUtils.G_SCHOOLCODE = "SSPFRASEC";
        }else if (Constants.type == Constants.Type.HolyMaryLakdikapul) {
            AppUtils.G_SCHOOLCODE = "CSCHMHS";
        }else if (Constants.type == Constants.Type.StPhilomenaNewBhoiguda) {
            AppUtils.G_SCHOOLCODE = "CSCSTPHSNB";
        }else if (Constants.type == Constants.Type.StMarysKothagudem) {
            AppUtils.G_SCHOOLCODE = "CSCSTMHSK";
        }else if (Constants.type == Constants.Type.HolyAngelsTiruchengode) {
            AppUtils.G_SCHOOLCODE = "HAMHSTGODE";
        }else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu) {
            AppUtils.G_SCHOOLCODE = "JMHSSNMEDU";
        }else if (Constants.type == Constants.Type.JaiKristaPahurbel) {
            AppUtils.G_SCHOOLCODE = "JKCHSC";
        }else if (Constants.type == Constants.Type.StJosephAcharapakkam) {
            AppUtils.G_SCHOOLCODE = "STJOSEHAP";
        }else if (Constants.type == Constants.Type.AuxiliumICSEBangalore) {
            AppUtils.G_SCHOOLCODE = "AUXBAN";
        }else if (Constants.type == Constants.Type.AuxiliumAngamaly) {
            AppUtils.G_SCHOOLCODE = "AUXKER";
        }else if (Constants.type == Constants.Type.StCharlesTharamangalam) {
            AppUtils.G_SCHOOLCODE = "SCMTRM";
        }else if (Constants.type == Constants.Type.StVincentPallotti) {
            AppUtils.G_SCHOOLCODE = "SVPSLM";
        }else if (Constants.type == Constants.Type.PiusMemorialSchoolPune) {
            AppUtils.G_SCHOOLCODE = "CSCPMHSWK";
        }else if (Constants.type == Constants.Type.HolyCrossMatricVellore) {
            AppUtils.G_SCHOOLCODE = "HOLYCROSS";
        }else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur) {
            AppUtils.G_SCHOOLCODE = "SSPDBTPT";
        }else if (Constants.type == Constants.Type.StJosephConventCoonoor) {
            AppUtils.G_SCHOOLCODE = "STJOGHSS";
        }else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli) {
            AppUtils.G_SCHOOLCODE = "DBEMHSGP";
        }else if (Constants.type == Constants.Type.StJosephAcademyHosur) {
            AppUtils.G_SCHOOLCODE = "STJOSCBSEH";
        }else if (Constants.type == Constants.Type.DonBoscoKolathur) {
            AppUtils.G_SCHOOLCODE = "SSPDBKOLA";
        }else if (Constants.type == Constants.Type.BethlehemOoty) {
            AppUtils.G_SCHOOLCODE = "BEGHSS";
        }else if (Constants.type == Constants.Type.ImaculateCoimbatore) {
            AppUtils.G_SCHOOLCODE = "IMACULATECBE";
        }else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore) {
            AppUtils.G_SCHOOLCODE = "IMAMARYCMB";
        }
        /*
         * Used to save username & password in shared preference
         * */
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Shared_Username", AppUtils.G_USERNAME);
        editor.putString("Shared_Password", AppUtils.G_PASSWORD);
        editor.putString("Shared_UserId", AppUtils.G_USERID);
        editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
        editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
        editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
        editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
        editor.putString("Shared_Name", AppUtils.G_NAME);
        editor.apply();
    }

    /**
     * Records the current time as the user's previous sync date, then opens ActivityHome with the
     * "autosync" extra set to true. finish() removes the login screen, so back from home does not
     * return here.
     */
    public void gotoMainActivity() {
        new AppUserHelper(mContext).updateUserPrevsyncDt(AppUtils.G_USERID,AppUtils.GetLocalDateTime());
        Intent intent = new Intent(mContext, ActivityHome.class);
        intent.putExtra("autosync", true);
        startActivity(intent);
        finish();
    }
    /**
     * Opens the password-update screen and finishes this one, as the home path does.
     */
    public void gotoActivityChangePassword() {
        Intent intent = new Intent(mContext, ActivityUpdatePassword.class);
        startActivity(intent);
        finish();
    }
    /**
     * Leaves this activity on the back stack.
     */
    public void gotoForgotPassword() {
        Intent intent = new Intent(mContext, ActivityForgotPassword.class);
        startActivity(intent);
    }

    /**
     * Adds the current username and password text to the saved-state bundle under "saved_username"
     * and "saved_password".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("saved_username", mEditUsername.getText().toString());
        outState.putString("saved_password", mEditPassword.getText().toString());
    }

    /**
     * Back closes the screen directly with finish() rather than through the default handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Gets a new dialog from AppUtils.progressDialog for each login and shows it only when the
     * result is non-null and not already showing. The back key cancels mLoginRequest and dismisses
     * the dialog; Retrofit then calls onFailure with isCanceled() true, which leads to
     * clearValues(). The handler returns true for the back key, so the dialog does not run its own
     * back handling, and false for other keys.
     */
    private void showLoadingDialog(Context context) {
        mDialog = AppUtils.progressDialog(context);
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.show();

                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        int action = event.getKeyCode();
                        if (action == KeyEvent.KEYCODE_BACK) {
                            mLoginRequest.cancel();
                            mDialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * The null check covers AppUtils.progressDialog returning null. The isShowing check skips a
     * dialog that the back key has already dismissed.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

}
