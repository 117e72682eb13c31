/*
 * Collects a one-time password for the student id passed in the intent and submits it for
 * validation through LoadOTPStatus, together with the school code held in AppUtils. The activity
 * implements OTPStatusListener, and onOTPLoaded maps the returned status code to the next step: on
 * 1 it opens password change and closes itself, and on 2, 5 or 7 it shows an alert.
 */
package com.alsania.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.asyncprocesses.LoadOTPStatus;
import com.alsania.listeners.OTPStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityOTP extends AppCompatActivity implements View.OnClickListener, OTPStatusListener {

    public static String TAG = "";

    public static final String MODULE = "LoadOTPStatus";

    private Activity mActivity;

    private Context mContext;

    /**
     * Student id from the "student_Id" extra; empty when that key is absent, and null when the
     * intent carries no extras at all.
     */
    private String mStudentId;

    private EditText mEditOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        mContext = this;
        mActivity = this;
        if(getIntent() !=null && getIntent().getExtras() !=null) {
            mStudentId = getIntent().getExtras().getString("student_Id", "");
        }

        mEditOtp = ((EditText) findViewById(R.id.otp_password));

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            // Trimmed first, so input of only spaces counts as empty and gets the field error
            // instead of a request.
            String otp = Objects.requireNonNull(mEditOtp.getText()).toString().trim();
            if(otp.equalsIgnoreCase("")||(TextUtils.isEmpty(otp)))
            {
                mEditOtp.setError("Please enter the OTP");
            }else{
                // The endpoint is the shared service base URL with "ValidateOTP" appended.
                String OTP_URLPATH = AppUtils.G_SERVICE_URL + "ValidateOTP";
                new LoadOTPStatus(mActivity, FormOTPUrl(otp, mStudentId), OTP_URLPATH).execute();
            }
        } else if (id == R.id.btn_cancel) {
            // Cancel only clears the field; the screen stays open.
            mEditOtp.setText("");
        }
    }

    /**
     * Builds the form fields OTPValue, SchoolCode and StudentID, in that order, for the validation
     * request; the initial capacity of 3 matches these three entries.
     */
    public List<NameValuePair> FormOTPUrl(String otp,String studentId)
    {
        List<NameValuePair> params = new ArrayList<>(3);
        try{
                params.add(new BasicNameValuePair("OTPValue", otp));
                params.add(new BasicNameValuePair("SchoolCode", AppUtils.G_SCHOOLCODE));
                params.add(new BasicNameValuePair("StudentID", studentId));

        } catch (Exception e) {
            System.out.println("Error Occured At Form Url Registration  - "+e.getMessage());
        }
        return params;
    }
    /**
     * Any code other than 1, 2, 5 or 7 leaves the screen unchanged with no message.
     */
    @Override
    public void onOTPLoaded(boolean Status,String StatusMsg, int STATUS, String StudentId) {
        if (STATUS == 1) {
            Intent intentP = new Intent(mContext, ActivityChangePassword.class);
            intentP.putExtra("userId", StudentId);
            intentP.putExtra("schoolCode", AppUtils.G_SCHOOLCODE);
            startActivity(intentP);
            // Finishing removes the OTP screen from the back stack, so Back from password change
            // does not return here.
            finish();
        }
        else if(STATUS==2){
            AppUtils.showAlert(mActivity,getResources().getString(R.string.app_name),"Wrong OTP..!");
        }
        else if (STATUS == 5) {
            AppUtils.showAlert(mActivity,getResources().getString(R.string.app_name),"Invalid SchoolCode..!");
        }
        else if (STATUS == 7) {
            AppUtils.showAlert(mActivity,getResources().getString(R.string.app_name),"Server Response Error..!");
        }
    }
}
