/*
 * Lets the signed-in user change their password from inside ActivityHome. onCreateView inflates
 * the form and points ActivityHome's static header and toolbar at this screen, with back popping
 * the fragment stack. The button checks the current password against the in-memory G_PASSWORD,
 * validates the new pair and sends the change with this fragment as the listener.
 * onPasswordChangedListener closes the dialog. If the fragment is still attached, it stores the
 * new password locally and in preferences, or it shows the server's message.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.Utils;
import com.alsania.listeners.ChangePasswordListener;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.activities.ActivityChangePassword;
import com.alsania.view.activities.ActivityHome;

/**
 * The drawer's "Change Password": checks the current password, sends ChangePassword for the pupil shown, and
 * stores the new password like the login does.
 */
public class FragmentChangePassword extends Fragment implements ChangePasswordListener {

    public static final String MODULE = "FragmentChangePassword";
    public static String TAG = "";

    private FragmentManager mManager;
    private Activity mActivity;
    private Context mContext;
    private Dialog mDialog;
    private EditText mEditCurrentPassword, mEditNewPassword, mEditConfirmPassword;
    /**
     * Holds the password as it was sent; the callback stores this value, not the field's later
     * text.
     */
    private String mStrNewPassword = "";

    public FragmentChangePassword() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);
        mContext = getActivity();
        mActivity = getActivity();
        // Captured once here; the toolbar's back button pops this manager's back stack.
        mManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        TAG = "onCreateView";
        Log.d(MODULE, TAG);
        View view = layoutInflater.inflate(R.layout.fragment_change_password, viewGroup, false);
        // Any exception while wiring the views or toolbar is logged, and the inflated view is
        // still returned.
        try {
            if (view != null) {
                initUI(view);

                //Enable Toolbar Back Navigation
                ActivityHome.mHeader.setText(getResources().getString(R.string.lbl_change_password));
                ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
                ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mManager.popBackStack();
                    }
                });
            }
        } catch (Exception exception) {
            Log.e(MODULE, TAG + ", Exception Occurs " + exception);
        }
        return view;
    }

    private void initUI(View view) {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        mEditCurrentPassword = view.findViewById(R.id.edtCurrentPassword);
        mEditNewPassword = view.findViewById(R.id.edtNewPassword);
        mEditConfirmPassword = view.findViewById(R.id.edtConfirmPassword);
        Button btnChangePassword = view.findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.clickAniamtion(v);
                if (isValid()) {
                    // When offline, a snackbar is shown and no request is sent.
                    if (AppUtils.isOnline(mContext)) {
                        mStrNewPassword = mEditNewPassword.getText().toString().trim();
                        showLoadingDialog();
                        ActivityChangePassword.changePassword(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID,
                                AppUtils.G_USER_ROLL, mStrNewPassword, FragmentChangePassword.this);
                    } else {
                        AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
                    }
                }
            }
        });
    }

    private boolean isValid() {
        String currentPassword = mEditCurrentPassword.getText().toString().trim();
        // Checks run in order and stop at the first failure, which gets the error and the focus.
        // The order is: a blank current password, then a current password that differs from
        // G_PASSWORD after trimming, then the new and confirm fields via
        // ActivityChangePassword.isValid.
        if (currentPassword.length() == 0) {
            mEditCurrentPassword.setError(getString(R.string.msg_blank_current_password));
            mEditCurrentPassword.requestFocus();
            return false;
        } else if (!currentPassword.equals(AppUtils.G_PASSWORD)) {
            mEditCurrentPassword.setError(getString(R.string.msg_wrong_current_password));
            mEditCurrentPassword.requestFocus();
            return false;
        }
        return ActivityChangePassword.isValid(mContext, mEditNewPassword, mEditConfirmPassword);
    }

    @Override
    public void onPasswordChangedListener(boolean success, String message, int status) {
        // The dialog is dismissed before the isAdded check, so it closes even if the user left
        // this screen during the request.
        cancelLoadingDialog();
        // getResources and getString throw on a detached fragment, so a reply that arrives after
        // detaching goes no further.
        if (!isAdded()) {
            return;
        }
        if (success) {
            // Store the new password where the login stored the old one
            new AppUserHelper(mContext).updateUserPassword(AppUtils.G_USERID, mStrNewPassword);
            AppUtils.G_PASSWORD = mStrNewPassword;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            editor.putString("Shared_Password", AppUtils.G_PASSWORD);
            editor.apply();
            // Clearing the form readies it for another change. The current-password check now
            // expects the new value, since G_PASSWORD was just updated.
            mEditCurrentPassword.setText("");
            mEditNewPassword.setText("");
            mEditConfirmPassword.setText("");
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.msg_password_changed));
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), message);
        }
    }

    private void showLoadingDialog() {
        // Each request makes a new dialog; cancelLoadingDialog dismisses only this latest one.
        mDialog = AppUtils.progressDialog(mContext);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
