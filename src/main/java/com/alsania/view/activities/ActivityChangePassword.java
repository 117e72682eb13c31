/*
 * Reads the new password twice, checks it with isValid and sends it through the static
 * changePassword, which enqueues a Retrofit call and reports to a ChangePasswordListener with one
 * of the STATUS_ constants. On success the activity updates the stored login through
 * AppUserHelper, shows a toast and opens ActivityRegistration with the activities above it
 * cleared; on failure it shows the returned message in an alert. The pending call is kept so that
 * a new tap or onDestroy can cancel it, and a cancelled call reports nothing.
 */
package com.alsania.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.Utils;
import com.alsania.listeners.ChangePasswordListener;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets a new password after the OTP was validated (started by ActivityOTP with extras "userId" and "schoolCode"),
 * then goes back to the login screen. Also holds the ChangePassword request that the other password screens use.
 */
public class ActivityChangePassword extends AppCompatActivity implements ChangePasswordListener {
    public static final String MODULE = "ActivityChangePassword";
    /**
     * Static and shared with the static changePassword, which overwrites it for its own log lines.
     */
    public static String TAG = "";

    /** Status given to {@link ChangePasswordListener#onPasswordChangedListener}: the server changed the password. */
    public static final int STATUS_CHANGED = 1;
    /** The server answered with another status code. */
    public static final int STATUS_REFUSED = 2;
    /** The answer could not be read, or the request failed. */
    public static final int STATUS_FAILED = 3;

    private Activity mActivity;
    private Context mContext;
    private EditText mEditNewPassword, mEditConfirmPassword;
    private ProgressBar rotateIcon;
    /**
     * The password is kept when it is sent, so the success callback stores what went to the server
     * even if the fields are edited in between.
     */
    private String mStrUserId = "", mStrSchoolCode = "", mStrNewPassword = "";
    private Call<JsonElement> mChangePasswordCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mContext = this;
        mActivity = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            mStrUserId = getIntent().getExtras().getString("userId", "");
            // Without a "schoolCode" extra the global school code is used; with no extras at all,
            // user id and school code both stay empty.
            mStrSchoolCode = getIntent().getExtras().getString("schoolCode", AppUtils.G_SCHOOLCODE);
        }
        initUI();
    }

    private void initUI() {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        mEditNewPassword = findViewById(R.id.edtNewPassword);
        mEditConfirmPassword = findViewById(R.id.edtConfirmPassword);
        rotateIcon = findViewById(R.id.img_progress);
        rotateIcon.setVisibility(View.GONE);
        Button btnChangePassword = findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.clickAniamtion(view);
                // Validation comes before the network check, so field errors show even when
                // offline.
                if (isValid(mActivity, mEditNewPassword, mEditConfirmPassword)) {
                    if (AppUtils.isOnline(mContext)) {
                        mStrNewPassword = mEditNewPassword.getText().toString().trim();
                        rotateIcon.setVisibility(View.VISIBLE);
                        // Not logged in here, so no role id is known
                        if (mChangePasswordCall != null) {
                            // Cancelling the earlier call keeps a double tap from giving two
                            // outcomes: the cancelled call ends in onFailure with isCanceled true
                            // and stays silent.
                            mChangePasswordCall.cancel();
                        }
                        mChangePasswordCall = changePassword(mStrSchoolCode, mStrUserId, "", mStrNewPassword, ActivityChangePassword.this);
                    } else {
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.toast_no_wifi));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a late answer from touching rotateIcon or starting an activity
        // after this screen is gone.
        if (mChangePasswordCall != null) {
            mChangePasswordCall.cancel();
            mChangePasswordCall = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPasswordChangedListener(boolean success, String message, int status) {
        // The spinner is hidden for every outcome, success or not.
        rotateIcon.setVisibility(View.GONE);
        if (success) {
            // Keep a stored login of this pupil in step with the server
            new AppUserHelper(mContext).updateUserPassword(mStrUserId, mStrNewPassword);
            Toast.makeText(mContext, getResources().getString(R.string.msg_password_changed), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, ActivityRegistration.class);
            // CLEAR_TOP removes the activities above an ActivityRegistration already in the task;
            // finish() then closes this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // The message is one of the fixed texts chosen in changePassword.
            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), message);
        }
    }

    /** New and confirmed password are given and equal; otherwise shows why on the field. */
    public static boolean isValid(Context context, EditText editNewPassword, EditText editConfirmPassword) {
        // Both fields are trimmed, so " abc" and "abc" count as equal and spaces alone count as
        // blank. The checks stop at the first failure, so one field at a time gets an error.
        String newPassword = editNewPassword.getText().toString().trim();
        String confirmPassword = editConfirmPassword.getText().toString().trim();
        if (newPassword.length() == 0) {
            editNewPassword.setError(context.getString(R.string.msg_blank_new_password));
            editNewPassword.requestFocus();
            return false;
        } else if (confirmPassword.length() == 0) {
            editConfirmPassword.setError(context.getString(R.string.msg_blank_confirm_password));
            editConfirmPassword.requestFocus();
            return false;
        } else if (!newPassword.equals(confirmPassword)) {
            editConfirmPassword.setError(context.getString(R.string.msg_password_mismatch));
            editConfirmPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Sends ChangePassword (SchoolCode, UserId, Password, RoleId, MobilePasswordUpdate=1) and reports to the listener:
     * success when the answer's "Status Code" (in {"ChangePassword":[{...}]} or at the top level) is "01".
     */
    public static Call<JsonElement> changePassword(String schoolCode, String userId, String roleId, String newPassword,
                                                   final ChangePasswordListener listener) {
        TAG = "changePassword";
        Log.d(MODULE, TAG);
        // The client is fetched on every call, so it follows the current service URL.
        APIPlaceHolder apiPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        // The interface takes the new password before the role id, unlike this method's parameter
        // order; "1" is the MobilePasswordUpdate value.
        Call<JsonElement> call = apiPlaceHolder.getChangePasswordRequest(schoolCode, userId, newPassword, roleId, "1");
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A non-2xx reply or an empty body counts as STATUS_FAILED.
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onPasswordChangedListener(false, "Failed to change the password, please try again.", STATUS_FAILED);
                    return;
                }
                try {
                    JSONObject jBody = new JSONObject(response.body().toString());
                    JSONArray jArray = jBody.optJSONArray("ChangePassword");
                    // Both answer shapes are read; an empty or missing "ChangePassword" array
                    // falls back to the top level, where a missing "Status Code" gives "" and so
                    // STATUS_REFUSED.
                    JSONObject jStatus = jArray != null && jArray.length() > 0 ? jArray.getJSONObject(0) : jBody;
                    String statusCode = jStatus.optString("Status Code");
                    // Only the exact string "01" succeeds; "1" or "01 " is refused.
                    if (statusCode.equals("01")) {
                        listener.onPasswordChangedListener(true, "Password changed successfully", STATUS_CHANGED);
                    } else {
                        Log.d(MODULE, TAG + " Status Code " + statusCode);
                        listener.onPasswordChangedListener(false, "Could not change the password, please try again.", STATUS_REFUSED);
                    }
                } catch (Exception e) {
                    Log.e(MODULE, TAG + ", Exception Occurs " + e);
                    listener.onPasswordChangedListener(false, "Failed to change the password, please try again.", STATUS_FAILED);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e(MODULE, TAG + ", Failure " + t);
                // Retrofit on Android runs these callbacks on the main thread, so the listener may
                // touch views.
                if (!call.isCanceled()) {
                    listener.onPasswordChangedListener(false, "Failed to change the password, please try again.", STATUS_FAILED);
                }
            }
        });
        // Returned so that the caller can cancel the request later.
        return call;
    }
}
