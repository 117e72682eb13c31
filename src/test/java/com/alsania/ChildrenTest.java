/*
 * Drives the home screen end to end. Each test logs a parent in through AppTestCase.logIn against
 * the SchoolServer replacement, then works the dashboard tiles, drawer items, menu items and
 * dialogs as a user would. It checks the results in four places: the visible views, the stored
 * users table, the default shared preferences and the static fields of AppUtils. Server records
 * are changed through server.pupil after login, so a change can only appear once a screen fetches
 * again. The helpers at the end find views in whichever fragment fills content_frame, type
 * passcode digits box by box, and force a RecyclerView to lay out so that its rows exist.
 */
package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.apputil.AppUtils;
import com.alsania.apputil.ThemeApplication;
import com.alsania.models.TouchImageView;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppPasscodeHelper;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityProfileUpdate;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.ActivityShowImage;
import com.alsania.view.fragments.FragmentAboutUs;
import com.alsania.view.fragments.FragmentAddNewChild;
import com.alsania.view.fragments.FragmentChildInfo;
import com.alsania.view.fragments.FragmentDashBoard;
import com.alsania.view.fragments.FragmentPasscode;
import com.alsania.view.fragments.FragmentSettings;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.SchoolServer;

public class ChildrenTest extends AppTestCase {

    /**
     * The passcode and theme values are static and survive between tests in the same run, so they
     * are reset here; otherwise a passcode or theme chosen in one test would carry into the next.
     */
    @After
    public void forgetThePasscode() {
        AppUtils.PASSCODE = "";
        AppUtils.PASSCODE_STATUS = false;
        ThemeApplication.currentPosition = 0;
    }

    @Test
    public void theChildInfoTileResyncsAndShowsTheProfileAndTheSyncMenuSyncsAgain() {
        ActivityHome home = logIn("stu01", "claret@01");
        // The address is added only after login, so only the tile's own fetch can bring it. The
        // wait on the address therefore proves that the resync happened, and the users() check
        // shows it was also written to the local table.
        server.pupil("CLARETNP", "8444").addProperty("Address", "4 Temple Street, Narasannapeta");
        Fragment info = openTile(home, "Child Info");
        assertTrue(info instanceof FragmentChildInfo);
        waitFor(() -> text(home, R.id.txt_address).equals("4 Temple Street, Narasannapeta"));
        assertEquals("Ravi Kumar", text(home, R.id.txt_child_name));
        assertEquals("CL2019001", text(home, R.id.txt_addmission_number));
        assertEquals("12", text(home, R.id.txt_rollno));
        assertEquals("V - A", text(home, R.id.txt_classnumber));
        assertEquals("Suresh Kumar", text(home, R.id.txt_fathername));
        assertEquals("4 Temple Street, Narasannapeta", users().get(0).getAddress());
        // A second server change after the first fetch shows that the sync menu item asks the
        // server again instead of reusing the stored copy.
        server.pupil("CLARETNP", "8444").addProperty("FatherMobileNumber", "9000000001");
        shadowOf(home).clickMenuItem(R.id.sync_student_info);
        waitFor(() -> text(home, R.id.txt_father_mobilenumber).equals("9000000001"));
        // Ends with a sync that fails while the screen rotates, so the pending request must end
        // together with the old screen without breaking the test run.
        rotateWhileASyncFails(home, R.id.sync_student_info);
    }

    @Test
    public void aPupilTheServerReportsInactiveIsRemoved() {
        ActivityHome home = logIn("stu01", "claret@01");
        // An ISACTIVATED value of "0" marks the pupil inactive. Opening the tile makes the app
        // fetch it, and the test then expects a toast, an empty users table and the login screen.
        server.pupil("CLARETNP", "8444").addProperty("ISACTIVATED", "0");
        openTile(home, "Child Info");
        follow(home, ActivityRegistration.class);
        assertEquals("The User is Inactive", ShadowToast.getTextOfLatestToast());
        assertTrue(users().isEmpty());
    }

    @Test
    public void tappingThePhotoOpensItLarge() {
        ActivityHome home = logIn("stu01", "claret@01");
        openTile(home, "Child Info");
        waitFor(() -> text(home, R.id.txt_child_name).equals("Ravi Kumar"));
        // The photo tap opens a dialog rather than an activity. Only the dialog's image view
        // starts ActivityShowImage, and it passes the owner and the server's file URL as extras.
        tap(home, R.id.child_image);
        Dialog photo = ShadowDialog.getLatestDialog();
        assertEquals("Ravi Kumar", ((TextView) photo.findViewById(R.id.textViewChildName)).getText().toString());
        photo.findViewById(R.id.imageViewProfile).performClick();
        ActivityShowImage large = follow(home, ActivityShowImage.class);
        assertEquals("ChildInfo", large.getIntent().getStringExtra("owner"));
        assertEquals("https://test.service.example/files/photo1.png", large.getIntent().getStringExtra("filePath"));
        assertTrue(large.findViewById(R.id.imageViewShowImage) instanceof TouchImageView);
        assertEquals("Ravi Kumar", ((androidx.appcompat.widget.Toolbar) view(large, R.id.toolbarShowImage)).getTitle().toString());
    }

    @Test
    public void theDrawerAddsAnotherChildAndOpensTheDashboard() {
        ActivityHome home = logIn("stu01", "claret@01");
        // The child added last becomes current. G_USERID and Shared_UserId both move to "8445",
        // the users table keeps both names in the order they were added, and the change-child
        // button becomes visible.
        addChild(home, "stu02", "claret@02");
        assertTrue(current(home) instanceof FragmentDashBoard);
        assertEquals("8445", AppUtils.G_USERID);
        assertEquals("8445", prefs().getString("Shared_UserId", ""));
        assertEquals(List.of("Ravi Kumar", "Sneha Kumar"), names(users()));
        assertEquals(View.VISIBLE, view(home, R.id.change_Child).getVisibility());
    }

    @Test
    public void childInfosButtonAndSettingsButtonOpenAddChildToo() {
        ActivityHome home = logIn("stu01", "claret@01");
        openTile(home, "Child Info");
        // The add-child fragment has two more entry points besides the drawer: the floating button
        // on Child Info and the button in Settings. Each one is checked to replace the current
        // fragment with FragmentAddNewChild.
        tap(home, R.id.float_btn_add_child);
        assertTrue(current(home) instanceof FragmentAddNewChild);
        drawer(home, R.id.settings);
        tap(home, R.id.btn_add_new_child);
        assertTrue(current(home) instanceof FragmentAddNewChild);
        type(home, R.id.txtUsername, "stu02");
        type(home, R.id.txtPassword, "claret@02");
        tap(home, R.id.btnAdd);
        waitFor(() -> "Child added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, users().size());
    }

    @Test
    public void addingTheLoggedInChildOrEmptyFieldsIsRefused() {
        ActivityHome home = logIn("stu01", "claret@01");
        drawer(home, R.id.add_child);
        // The checks run in a fixed order: an empty username first, then an empty password, then
        // the child who is already logged in. These three dialogs are checked right after tap's
        // short idle. Only the wrong password needs the server's answer, hence the waitFor.
        tap(home, R.id.btnAdd);
        assertEquals("Please enter the username", lastDialogText());
        type(home, R.id.txtUsername, "stu02");
        tap(home, R.id.btnAdd);
        assertEquals("Please enter the password", lastDialogText());
        type(home, R.id.txtUsername, "stu01");
        type(home, R.id.txtPassword, "claret@01");
        tap(home, R.id.btnAdd);
        assertEquals("This child is already logged in", lastDialogText());
        type(home, R.id.txtPassword, "wrong");
        tap(home, R.id.btnAdd);
        waitFor(() -> lastDialogText().equals("Invalid Password"));
        assertEquals(1, users().size());
        // the app is left and its screen destroyed before the request's failure arrives
        SchoolServer.stop();
        view(home, R.id.btnAdd).performClick();
        lifecycle(home).pause().stop().destroy();
        endRequests();
    }

    @Test
    public void theDashboardButtonSwitchesToAnotherStoredChild() {
        ActivityHome home = logIn("stu01", "claret@01");
        addChild(home, "stu02", "claret@02");
        tap(home, R.id.change_Child);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser lists the stored children in the order they were added, so index 1 is the
        // second child. Picking item 0 and confirming must restore the first child's globals, and
        // Shared_user_pos must hold the chosen index as text.
        assertEquals("Sneha Kumar", choose.getListView().getAdapter().getItem(1));
        shadowOf(choose).clickOnItem(0);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("8444", AppUtils.G_USERID);
        assertEquals("Ravi Kumar", AppUtils.G_NAME);
        assertEquals("4", AppUtils.G_PAYMENT_PROVIDER);
        assertEquals("8444", prefs().getString("Shared_UserId", ""));
        assertEquals("0", prefs().getString("Shared_user_pos", ""));
        assertTrue(StartTest.tiles((GridView) view(home, R.id.grid_view)).contains("Child Info"));
    }

    @Test
    public void removingChildrenMakesTheNextCurrentAndTheLastOpensLogin() {
        ActivityHome home = logIn("stu01", "claret@01");
        addChild(home, "stu02", "claret@02");
        // The drawer's logout entry removes the current child, which is the one added last. The
        // remaining child then becomes current in both the globals and the preferences.
        drawer(home, R.id.logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to remove this child?",
                ((TextView) confirm.findViewById(R.id.textViewAMessage)).getText().toString());
        confirm.findViewById(R.id.buttonARemove).performClick();
        idle();
        assertEquals(List.of("Ravi Kumar"), names(users()));
        assertEquals("8444", AppUtils.G_USERID);
        assertEquals("8444", prefs().getString("Shared_UserId", ""));
        openTile(home, "Child Info");
        waitFor(() -> text(home, R.id.txt_child_name).equals("Ravi Kumar"));
        // Removing the last child from Child Info's menu leaves no users, opens the login screen
        // and sets Shared_UserId to "NA".
        shadowOf(home).clickMenuItem(R.id.remove_child);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonARemove).performClick();
        follow(home, ActivityRegistration.class);
        assertTrue(users().isEmpty());
        assertEquals("NA", prefs().getString("Shared_UserId", ""));
    }

    @Test
    public void aChosenThemeIsStoredAndShownWhenHomeStartsAgain() {
        ActivityHome home = logIn("stu01", "claret@01");
        drawer(home, R.id.settings);
        tap(home, R.id.theme_red);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to change the theme?", lastDialogText());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The preferences keep both the theme's position and the id of the tapped button, and
        // ThemeApplication.currentPosition matches that position. Applying the theme finishes home
        // and starts a new one, and the new home's theme must resolve colorPrimary to the chosen
        // colour.
        assertEquals(1, prefs().getInt("theme", 0));
        assertEquals(R.id.theme_red, prefs().getInt("theme_id", 0));
        assertEquals(1, ThemeApplication.currentPosition);
        ActivityHome again = follow(home, ActivityHome.class);
        assertTrue(home.isFinishing());
        TypedValue primary = new TypedValue();
        again.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFFC62828, primary.data);
    }

    @Test
    public void theMessageReminderSwitchStoresItsState() {
        ActivityHome home = logIn("stu01", "claret@01");
        drawer(home, R.id.settings);
        // The switch starts checked. Each tap flips both the stored preference and
        // AppUtils.MESSAGE_REMINDER.
        assertTrue(((androidx.appcompat.widget.SwitchCompat) view(home, R.id.message_reminder)).isChecked());
        tap(home, R.id.message_reminder);
        // Each default passed to getBoolean is the opposite of the expected value, so a key that
        // was never written fails the assertion instead of passing by chance.
        assertFalse(prefs().getBoolean("messageReminderStatus", true));
        assertFalse(AppUtils.MESSAGE_REMINDER);
        tap(home, R.id.message_reminder);
        assertTrue(prefs().getBoolean("messageReminderStatus", false));
        assertTrue(AppUtils.MESSAGE_REMINDER);
    }

    @Test
    public void aPasscodeIsSetTwiceAndRemovedByEnteringItAgain() {
        ActivityHome home = logIn("stu01", "claret@01");
        drawer(home, R.id.settings);
        tap(home, R.id.passcode_on_off);
        assertTrue(current(home) instanceof FragmentPasscode);
        assertEquals("Enter a new passcode", text(home, R.id.txt_passcode));
        assertEquals(View.GONE, view(home, R.id.txt_no_matching_passcode).getVisibility());
        // Entry completes on the fourth box, with no confirm button: once the last digit is typed,
        // the prompt switches to asking for the code again.
        digits(home, "2468");
        assertEquals("Re-enter the passcode", text(home, R.id.txt_passcode));
        // A second code that differs sends the flow back to the first prompt and shows the
        // mismatch message. The next two matching entries then store the code and return to
        // Settings.
        digits(home, "1357");
        assertEquals("Enter a new passcode", text(home, R.id.txt_passcode));
        assertEquals(View.VISIBLE, view(home, R.id.txt_no_matching_passcode).getVisibility());
        assertEquals("Passcodes did not match", text(home, R.id.txt_no_matching_passcode));
        digits(home, "2468");
        digits(home, "2468");
        idle();
        assertTrue(current(home) instanceof FragmentSettings);
        assertEquals("2468", new AppPasscodeHelper(home).getPasscode().getPasscode());
        assertTrue(((androidx.appcompat.widget.SwitchCompat) view(home, R.id.passcode_on_off)).isChecked());
        // With a passcode set, tapping the switch asks for the existing code. A wrong code shows
        // the mismatch message and clears the boxes (box 4 is checked). The right code removes the
        // stored passcode and turns PASSCODE_STATUS off.
        tap(home, R.id.passcode_on_off);
        assertEquals("Enter your passcode", text(home, R.id.txt_passcode));
        digits(home, "1111");
        assertEquals("Passcodes did not match", text(home, R.id.txt_no_matching_passcode));
        assertEquals("", text(home, R.id.txt_passcode_4));
        digits(home, "2468");
        idle();
        assertTrue(current(home) instanceof FragmentSettings);
        assertFalse(AppUtils.PASSCODE_STATUS);
        assertNull(new AppPasscodeHelper(home).getPasscode());
    }

    @Test
    public void aPasscodeEnteredAfterTheAppWasLeftAndReopenedIsStoredOnce() {
        ActivityHome home = logIn("stu01", "claret@01");
        drawer(home, R.id.settings);
        tap(home, R.id.passcode_on_off);
        // Leaving and reopening the app in the middle of entry runs the whole stop and restart
        // path on the same activity. Entry must still finish afterwards, with the code stored and
        // Settings shown.
        lifecycle(home).pause().stop().restart().start().resume();
        digits(home, "2468");
        digits(home, "2468");
        idle();
        assertTrue(current(home) instanceof FragmentSettings);
        assertEquals("2468", new AppPasscodeHelper(home).getPasscode().getPasscode());
    }

    @Test
    public void withAPasscodeHomeAsksForItAndAWrongOneClearsTheDigits() {
        ActivityHome home = logIn("stu01", "claret@01");
        drawer(home, R.id.settings);
        tap(home, R.id.passcode_on_off);
        digits(home, "1357");
        digits(home, "1357");
        // The statics are cleared here as if the app had started fresh, so only the passcode
        // stored in the database can make the new home ask for it.
        AppUtils.PASSCODE = "";
        AppUtils.PASSCODE_STATUS = false;
        ActivityHome locked = follow(startSplash(), ActivityHome.class);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("Enter your passcode", ((TextView) ask.findViewById(R.id.txt_passcode)).getText().toString());
        assertEquals(View.GONE, ask.findViewById(R.id.txt_no_matching_passcode).getVisibility());
        // A wrong code clears the first box and shows the mismatch message while the dialog stays
        // open. The right code then closes the dialog, and home itself does not finish.
        typeDigits(ask, "1234");
        assertEquals("", ((EditText) ask.findViewById(R.id.txt_passcode_1)).getText().toString());
        assertEquals("Passcodes did not match", ((TextView) ask.findViewById(R.id.txt_no_matching_passcode)).getText().toString());
        assertTrue(ask.isShowing());
        typeDigits(ask, "1357");
        assertFalse(ask.isShowing());
        assertFalse(locked.isFinishing());
    }

    @Test
    public void aboutUsShowsTheSchoolsSectionsAndContactsStartTheirIntents() {
        ActivityHome home = logIn("stu01", "claret@01");
        drawer(home, R.id.about_us);
        assertTrue(current(home) instanceof FragmentAboutUs);
        // Some sections are hidden and others shown. These visibilities are part of what the
        // screen is expected to display for this school's data.
        assertEquals(View.GONE, view(home, R.id.lyt_about_us).getVisibility());
        assertEquals(View.VISIBLE, view(home, R.id.lyt_our_vision_and_mission).getVisibility());
        assertEquals(View.GONE, view(home, R.id.lyt_our_vision).getVisibility());
        assertEquals(View.VISIBLE, view(home, R.id.lyt_email).getVisibility());
        // The email link wraps an ACTION_SENDTO mailto intent in a chooser, so the address is read
        // from the chooser's EXTRA_INTENT.
        tap(home, R.id.tv_email);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("office@school.example", mail.getData().getSchemeSpecificPart());
        // The phone number opens a dialog each time it is tapped. Its call button starts
        // ACTION_DIAL and its SMS button opens an sms: URI, both for the same number.
        tap(home, R.id.tv_phone_number);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_make_call).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000000000", dial.getData().toString());
        tap(home, R.id.tv_phone_number);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_sms).performClick();
        assertEquals("sms:0000000000", shadowOf(home).getNextStartedActivity().getData().toString());
        // Each social image starts an ACTION_VIEW intent for its site.
        tap(home, R.id.img_facebook);
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.facebook.com", site.getData().toString());
        tap(home, R.id.img_linkedin);
        assertEquals("http://www.linkedin.com", shadowOf(home).getNextStartedActivity().getData().toString());
        tap(home, R.id.img_twitter);
        assertEquals("http://www.twitter.com", shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void checkUpdatesAndRateUsOpenTheAppsPlayStorePage() {
        ActivityHome home = logIn("stu01", "claret@01");
        String page = "https://play.google.com/store/apps/details?id=com.alsania.saintclaretschoolnptap";
        // Both drawer items start the same ACTION_VIEW intent for the app's store page. The final
        // null check proves that each item started exactly one activity.
        for (int item : new int[] {R.id.check_updates, R.id.rate_us}) {
            drawer(home, item);
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(page, store.getData().toString());
        }
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aProfileChangeIsRequestedThroughTheBottomSheetAndShownPending() {
        ActivityProfileUpdate profile = openProfileUpdate("stu01", "claret@01");
        RecyclerView list = view(profile, R.id.recyclerViewProfileUpdate);
        // The list has three rows, and row 1 is the address. The sheet is looked up by its
        // fragment tag, since it opens as a DialogFragment and not as a view inside the list.
        assertEquals(List.of("Email", "Address", "Gender"), fieldNames(list));
        assertEquals("Male", rowText(list, 2, R.id.textViewFieldValue));
        row(list, 1).performClick();
        idle();
        Dialog sheet = ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("FragmentBottomSheet")).getDialog();
        assertEquals("Address", ((TextView) sheet.findViewById(R.id.textViewField)).getText().toString());
        ((EditText) sheet.findViewById(R.id.editTextStudentName)).setText("4 Temple Street");
        // Saving in the sheet changes only the row's local value. The request reaches the server
        // only after the row is checked and the save menu item is used, and the waitFor on
        // profileRequests waits for it.
        sheet.findViewById(R.id.textViewSave).performClick();
        idle();
        assertEquals("4 Temple Street", rowText(list, 1, R.id.textViewFieldValue));
        row(list, 1).findViewById(R.id.checkBoxField).performClick();
        shadowOf(profile).clickMenuItem(R.id.menuItemSaveProfile);
        waitFor(() -> !server.where("profileRequests", "StudentId", "8444").isEmpty());
        com.google.gson.JsonObject request = server.first("profileRequests", "StudentId", "8444");
        assertEquals("9", SchoolServer.str(request, "FIELDS"));
        assertEquals("4 Temple Street", SchoolServer.str(request, "VALUES"));
        assertEquals("1", SchoolServer.str(request, "STATUS"));
        // A refresh reloads the list, and a field with a pending request then shows its status and
        // disables its checkbox, so it cannot be requested twice.
        profile.onRefresh();
        waitFor(() -> list.getAdapter() != null && row(list, 1) != null
                && row(list, 1).findViewById(R.id.textViewFieldStatus).getVisibility() == View.VISIBLE);
        assertFalse(row(list, 1).findViewById(R.id.checkBoxField).isEnabled());
    }

    @Test
    public void aBottomSheetOpenAtARotationClosesAndItsFieldOpensAgain() {
        ActivityProfileUpdate profile = openProfileUpdate("stu01", "claret@01");
        row(view(profile, R.id.recyclerViewProfileUpdate), 1).performClick();
        idle();
        ActivityProfileUpdate rotated = rotate(profile);
        // A rotation drops the open sheet, and the recreated screen reloads its list. Tapping the
        // same row again must open a working sheet for the same field.
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("FragmentBottomSheet"));
        RecyclerView list = view(rotated, R.id.recyclerViewProfileUpdate);
        waitFor(() -> list.getAdapter() != null && row(list, 2) != null);
        row(list, 1).performClick();
        idle();
        Dialog sheet = ((DialogFragment) rotated.getSupportFragmentManager().findFragmentByTag("FragmentBottomSheet")).getDialog();
        assertEquals("Address", ((TextView) sheet.findViewById(R.id.textViewField)).getText().toString());
    }

    @Test
    public void aRejectedRequestIsReportedWithItsReasonAndAcknowledged() {
        openProfileUpdate("stu02", "claret@02");
        // The account "stu02" has a rejected request on the server. Opening the screen reports the
        // reason in a dialog and marks that request as acknowledged.
        waitFor(() -> lastDialogText().equals("Proof of address missing"));
        assertEquals("1", SchoolServer.str(server.first("profileRequests", "PDREQUESTID", "7"), "ACKNOWLEDGED"));
    }

    // ---- helpers -------------------------------------------------------------------------------------------------

    /** Taps the dashboard tile with this title and returns the screen it opens. */
    static Fragment openTile(ActivityHome home, String title) {
        GridView grid = view(home, R.id.grid_view);
        // The titles come from StartTest.tiles. The tile is clicked through the view the adapter
        // builds for that position, not through the grid's own cell. An unknown title gives -1,
        // and getView is then asked for position -1.
        int tile = StartTest.tiles(grid).indexOf(title);
        grid.getAdapter().getView(tile, null, grid).performClick();
        idle();
        return current(home);
    }

    static void drawer(ActivityHome home, int item) {
        ((NavigationView) view(home, R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static Fragment current(ActivityHome home) {
        // Tiles and drawer items replace the fragment in content_frame, so this is the screen
        // currently shown.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String text(ActivityHome home, int id) {
        // The lookup goes through the activity, so it also finds views of the fragment inside
        // content_frame.
        return ((TextView) view(home, id)).getText().toString();
    }

    static void addChild(ActivityHome home, String username, String password) {
        drawer(home, R.id.add_child);
        type(home, R.id.txtUsername, username);
        type(home, R.id.txtPassword, password);
        tap(home, R.id.btnAdd);
        // Adding returns to the dashboard only after the server accepts the child. Callers rely on
        // the dashboard being shown and the toast being checked when this returns.
        waitFor(() -> current(home) instanceof FragmentDashBoard);
        assertEquals("Child added Successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Types a 4-digit code into the passcode screen, one box at a time. */
    private static void digits(ActivityHome home, String code) {
        // Each box gets one character, for example "2468" gives "2", "4", "6", "8". A code shorter
        // than four characters makes substring throw.
        int[] boxes = {R.id.txt_passcode_1, R.id.txt_passcode_2, R.id.txt_passcode_3, R.id.txt_passcode_4};
        for (int i = 0; i < 4; i++) {
            type(home, boxes[i], code.substring(i, i + 1));
        }
        idle();
    }

    private static void typeDigits(Dialog dialog, String code) {
        // The boxes are looked up in the dialog itself, because the activity's findViewById does
        // not reach a dialog's window.
        int[] boxes = {R.id.txt_passcode_1, R.id.txt_passcode_2, R.id.txt_passcode_3, R.id.txt_passcode_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        idle();
    }

    /** Child Info's edit-profile menu item, which the code shows only for other schools, opens the request screen. */
    private static ActivityProfileUpdate openProfileUpdate(String username, String password) {
        ActivityHome home = logIn(username, password);
        openTile(home, "Child Info");
        // The menu item is used only once Child Info has loaded the child's name. The wait on row
        // 2 makes sure all three rows are laid out before callers use them.
        waitFor(() -> !text(home, R.id.txt_child_name).isEmpty());
        shadowOf(home).clickMenuItem(R.id.menuItemEditProfile);
        ActivityProfileUpdate profile = follow(home, ActivityProfileUpdate.class);
        RecyclerView list = view(profile, R.id.recyclerViewProfileUpdate);
        waitFor(() -> list.getAdapter() != null && row(list, 2) != null);
        return profile;
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 1080 by 1920 on every call, so view holders
        // exist for visible positions. A position not laid out yet gives null, which the callers'
        // waits depend on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static List<String> fieldNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Every adapter item must fit inside the 1920-pixel layout, or row returns null and
        // rowText throws.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(rowText(list, i, R.id.textViewFieldName));
        }
        return names;
    }

    private static List<UserClass> users() {
        List<UserClass> users = new AppUserHelper(RuntimeEnvironment.getApplication()).getAllUsersDetail();
        // A null result from the helper counts as no users, so callers can use isEmpty and size.
        return users == null ? new ArrayList<>() : users;
    }

    private static List<String> names(List<UserClass> users) {
        List<String> names = new ArrayList<>();
        for (UserClass user : users) {
            names.add(user.getName());
        }
        return names;
    }

    private static SharedPreferences prefs() {
        // These default preferences hold the Shared_UserId, Shared_user_pos, theme and reminder
        // keys that the tests check.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
