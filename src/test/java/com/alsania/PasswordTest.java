/*
 * Tests the password flows: forgot password by username or mobile number, OTP check, setting a new
 * password after the OTP, changing it from the drawer, and the forced change at first login. Each
 * flow walks from screen to screen with follow, which returns the activity started next, and
 * checks results in the stub server's pupil record, the stored preferences or the globals. The OTP
 * is never read from the screen; keptOtp takes it from the server's passwordOtps records, so
 * askOtp has to run first.
 */
package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alsania.apputil.AppUtils;
import com.alsania.view.activities.ActivityChangePassword;
import com.alsania.view.activities.ActivityForgotPassword;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityOTP;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.ActivityUpdatePassword;
import com.alsania.view.fragments.FragmentChangePassword;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SchoolServer;

public class PasswordTest extends AppTestCase {

    @Test
    public void forgotPasswordByUsernameSendsAnOtpAndOpensTheOtpScreen() {
        ActivityOTP otp = askOtp("stu01");
        // In the stub data stu01 has student id 8444, and the forgot screen passes it to the OTP
        // screen.
        assertEquals("8444", otp.getIntent().getStringExtra("student_Id"));
        assertEquals("OTP is sent to the registered mobile number..!", ShadowToast.getTextOfLatestToast());
        // The server keeps a six-digit code for that student.
        assertTrue(keptOtp("8444").matches("\\d{6}"));
    }

    @Test
    public void aMobileNumberOfTwoPupilsAsksForTheUsername() {
        ActivityForgotPassword forgot = openForgotPassword();
        type(forgot, R.id.txtEmail, "9876543210");
        tap(forgot, R.id.btnOTP);
        // The wait asks for the otp_password field, because a progress dialog may be the latest
        // dialog before the username prompt shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.otp_password) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.otp_password)).setText("stu02");
        dialog.findViewById(R.id.btn_done).performClick();
        // The mobile number belongs to two pupils, so the typed username decides which one gets
        // the OTP: stu02 maps to 8445.
        assertEquals("8445", follow(forgot, ActivityOTP.class).getIntent().getStringExtra("student_Id"));
    }

    @Test
    public void anEmptyFieldAnUnknownUserAndAPupilWhoLeftAreRefused() {
        ActivityForgotPassword forgot = openForgotPassword();
        // With an empty field the screen refuses at once, without a request, so no wait is needed
        // before the check.
        tap(forgot, R.id.btnOTP);
        assertEquals("Please enter username or mobile number", lastDialogText());
        type(forgot, R.id.txtEmail, "nobody");
        tap(forgot, R.id.btnOTP);
        waitFor(() -> lastDialogText().equals("User or Mobile Number Not Registered..!"));
        type(forgot, R.id.txtEmail, "9123456780");
        tap(forgot, R.id.btnOTP);
        // The mobile number belongs to a pupil the server marks as not studying this year.
        waitFor(() -> lastDialogText().equals("Student is not studying this academic year"));
        // None of the three refusals started another screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void aWrongOtpIsRefusedAndTheRightOneOpensChangePassword() {
        ActivityOTP otp = askOtp("stu01");
        String right = keptOtp("8444");
        // Only the first digit is changed, to 1, or to 2 when it is already 1, so the code differs
        // yet keeps six digits: 123456 becomes 223456.
        type(otp, R.id.otp_password, right.charAt(0) == '1' ? "2" + right.substring(1) : "1" + right.substring(1));
        tap(otp, R.id.btn_done);
        waitFor(() -> lastDialogText().equals("Wrong OTP..!"));
        type(otp, R.id.otp_password, right);
        tap(otp, R.id.btn_done);
        ActivityChangePassword change = follow(otp, ActivityChangePassword.class);
        // The change screen receives the user id and school code from the OTP screen.
        assertEquals("8444", change.getIntent().getStringExtra("userId"));
        assertEquals("CLARETNP", change.getIntent().getStringExtra("schoolCode"));
    }

    @Test
    public void aNewPasswordAfterTheOtpReplacesTheOldOneAtLogin() {
        ActivityOTP otp = askOtp("stu01");
        type(otp, R.id.otp_password, keptOtp("8444"));
        tap(otp, R.id.btn_done);
        ActivityChangePassword change = follow(otp, ActivityChangePassword.class);
        type(change, R.id.edtNewPassword, "new@pass1");
        type(change, R.id.edtConfirmPassword, "new@pass1");
        tap(change, R.id.btnChangePassword);
        ActivityRegistration login = follow(change, ActivityRegistration.class);
        type(login, R.id.edit_username, "stu01");
        type(login, R.id.edit_password, "claret@01");
        tap(login, R.id.btnLogin);
        // After the change the old password is refused.
        waitFor(() -> lastDialogText().equals("Invalid Password"));
        type(login, R.id.edit_password, "new@pass1");
        tap(login, R.id.btnLogin);
        follow(login, ActivityHome.class);
    }

    @Test
    public void theDrawerChangesThePasswordOfTheLoggedInPupil() {
        ActivityHome home = logIn("stu01", "claret@01");
        ((NavigationView) view(home, R.id.nav_view)).getMenu().performIdentifierAction(R.id.change_password, 0);
        idle();
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(fragment instanceof FragmentChangePassword);
        View root = fragment.getView();
        ((EditText) root.findViewById(R.id.edtCurrentPassword)).setText("claret@01");
        ((EditText) root.findViewById(R.id.edtNewPassword)).setText("drawer@2");
        ((EditText) root.findViewById(R.id.edtConfirmPassword)).setText("drawer@2");
        root.findViewById(R.id.btnChangePassword).performClick();
        waitFor(() -> lastDialogText().equals("Password changed successfully"));
        // Both the server's pupil record and the stored preference hold the new password.
        assertEquals("drawer@2", SchoolServer.str(server.pupil("CLARETNP", "8444"), "Password"));
        assertEquals("drawer@2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("Shared_Password", ""));
    }

    @Test
    public void theForcedChangeAtFirstLoginSetsThePasswordAndOpensHome() {
        // A MOBILEPCOUNT of 0 is set before login; the test expects it to be 1 once the forced
        // change is done.
        server.pupil("CLARETNP", "8444").addProperty("MOBILEPCOUNT", "0");
        logIn("stu01", "claret@01");
        // ActivityRegistration.gotoActivityChangePassword, which only school STJOSCBSEH reaches
        ActivityUpdatePassword update = Robolectric.buildActivity(ActivityUpdatePassword.class).setup().get();
        type(update, R.id.edtNewPassword, "first@pass");
        type(update, R.id.edtConfirmPassword, "first@pass");
        tap(update, R.id.btnChangePassword);
        follow(update, ActivityHome.class);
        assertEquals("first@pass", SchoolServer.str(server.pupil("CLARETNP", "8444"), "Password"));
        assertEquals("1", SchoolServer.str(server.pupil("CLARETNP", "8444"), "MOBILEPCOUNT"));
        // The global password is updated as well as the server record.
        assertEquals("first@pass", AppUtils.G_PASSWORD);
    }

    private static ActivityForgotPassword openForgotPassword() {
        // Starts from the splash screen and follows it to the login screen.
        ActivityRegistration login = follow(startSplash(), ActivityRegistration.class);
        tap(login, R.id.forgot_password);
        return follow(login, ActivityForgotPassword.class);
    }

    private static ActivityOTP askOtp(String usernameOrMobile) {
        ActivityForgotPassword forgot = openForgotPassword();
        type(forgot, R.id.txtEmail, usernameOrMobile);
        tap(forgot, R.id.btnOTP);
        return follow(forgot, ActivityOTP.class);
    }

    /** The OTP the server "sent" (it prints it in its log). */
    private String keptOtp(String studentId) {
        // The OTP field of the first passwordOtps record for this school and student.
        return SchoolServer.str(server.first("passwordOtps", "SCHOOLCODE", "CLARETNP", "StudentId", studentId), "OTP");
    }
}
