/*
 * Forces a new password for the signed-in user. The button validates the two fields and sends the
 * change with the global school code, user id and role, passing this activity as the listener.
 * onPasswordChangedListener handles the reply. On success the new password goes into the local
 * user table, the in-memory global and the default shared preferences under "Shared_Password".
 * ActivityHome then opens and this screen finishes.
 */
package com.alsania.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.Utils;
import com.alsania.listeners.ChangePasswordListener;
import com.alsania.repository.database.AppUserHelper;

/**
 * The password change forced at the first login (ActivityRegistration.gotoActivityChangePassword): sets a new
 * password for the logged-in pupil, stores it like the login does, then opens ActivityHome.
 */
public class ActivityUpdatePassword extends AppCompatActivity implements ChangePasswordListener {
    public static final String MODULE = "ActivityUpdatePassword";
    public static String TAG = "";

    private Activity mActivity;
    private Context mContext;
    private EditText mEditNewPassword, mEditConfirmPassword;
    private ProgressBar rotateIcon;
    /**
     * Holds the password exactly as it was sent. The callback stores this value rather than
     * rereading the field, so edits typed while the request runs are not saved.
     */
    private String mStrNewPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mContext = this;
        mActivity = this;
        initUI();
    }

    private void initUI() {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        ((TextView) findViewById(R.id.txtChangePasswordTitle)).setText(getResources().getString(R.string.lbl_update_password_info));
        mEditNewPassword = findViewById(R.id.edtNewPassword);
        mEditConfirmPassword = findViewById(R.id.edtConfirmPassword);
        rotateIcon = findViewById(R.id.img_progress);
        // Stays hidden until a request is in flight. It is shown just before changePassword and
        // hidden again first thing in the callback, whatever the outcome.
        rotateIcon.setVisibility(View.GONE);
        Button btnChangePassword = findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.clickAniamtion(view);
                if (ActivityChangePassword.isValid(mActivity, mEditNewPassword, mEditConfirmPassword)) {
                    // Validation runs before the connectivity check, so field errors still appear
                    // offline. When offline, an alert is shown and no request is sent.
                    if (AppUtils.isOnline(mContext)) {
                        mStrNewPassword = mEditNewPassword.getText().toString().trim();
                        rotateIcon.setVisibility(View.VISIBLE);
                        ActivityChangePassword.changePassword(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID,
                                AppUtils.G_USER_ROLL, mStrNewPassword, ActivityUpdatePassword.this);
                    } else {
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.toast_no_wifi));
                    }
                }
            }
        });
    }

    @Override
    public void onPasswordChangedListener(boolean success, String message, int status) {
        rotateIcon.setVisibility(View.GONE);
        if (success) {
            // Store the new password where the login stored the old one
            AppUserHelper appUserHelper = new AppUserHelper(mContext);
            appUserHelper.updateUserPassword(AppUtils.G_USERID, mStrNewPassword);
            // Besides the password, the user's previous-sync time is set to the current local
            // time.
            appUserHelper.updateUserPrevsyncDt(AppUtils.G_USERID, AppUtils.GetLocalDateTime());
            AppUtils.G_PASSWORD = mStrNewPassword;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            editor.putString("Shared_Password", AppUtils.G_PASSWORD);
            editor.apply();
            Toast.makeText(mContext, getResources().getString(R.string.msg_password_changed), Toast.LENGTH_LONG).show();

            // ActivityHome receives "autosync" = true. finish() removes this screen, so Back from
            // home does not return to the forced change.
            Intent intent = new Intent(mContext, ActivityHome.class);
            intent.putExtra("autosync", true);
            startActivity(intent);
            finish();
        } else {
            // On failure the server's message is shown as is. The fields keep their text so the
            // user can retry.
            AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), message);
        }
    }
}
