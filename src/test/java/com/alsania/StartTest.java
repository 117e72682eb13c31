/*
 * Drives the app from its splash screen in Robolectric against the `server` records, checking
 * several behaviours: where the splash routes with and without a stored pupil, the forced-update
 * dialog, signing out a pupil who left, login validation, login after a recreation, the dashboard
 * tiles and their search, and the close prompt on back. Tests that change server records or log in
 * do so before startSplash(), so the splash sees the changed state.
 */
package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alsania.apputil.AppUtils;
import com.alsania.models.GridIcon;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.ActivitySplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestCase {

    @Test
    public void withNoPupilStoredTheSplashOpensTheLoginScreen() {
        follow(startSplash(), ActivityRegistration.class);
        // Besides the routing, the splash run is expected to leave the service URL set to the test
        // service's address.
        assertEquals("https://test.service.example/webservice/mobileservice.asmx/", AppUtils.G_SERVICE_URL);
    }

    @Test
    public void withAPupilStoredTheSplashOpensTheHomeScreen() {
        logIn("stu01", "claret@01");
        follow(startSplash(), ActivityHome.class);
    }

    @Test
    public void aNewerVersionAsksToUpdateWithoutCancelWhenForced() {
        logIn("stu01", "claret@01");
        // Records app code 11 and a forced update in the school's version entry before the splash
        // reads it.
        server.first("appVersions", "SCHOOLCODE", "CLARETNP").addProperty("APPCODE", "11");
        server.first("appVersions", "SCHOOLCODE", "CLARETNP").addProperty("FORCETOUPDATE", "1");
        startSplash();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog update = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Button cancel = update.getButton(DialogInterface.BUTTON_NEGATIVE);
        // A dialog built without a negative button can still hand back a hidden, empty button from
        // getButton, so either null or empty text counts as no cancel.
        assertTrue(cancel == null || cancel.getText().length() == 0);
    }

    @Test
    public void aPupilWhoLeftIsSignedOut() {
        logIn("stu01", "claret@01");
        // With the pupil's leaving status set to 0 the splash should sign out, so the stored user
        // id reads back as the default "NA".
        server.pupil("CLARETNP", "8444").addProperty("LEAVINGSTATUS", "0");
        follow(startSplash(), ActivityRegistration.class);
        assertEquals("NA", android.preference.PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication()).getString("Shared_UserId", "NA"));
    }

    @Test
    public void aWrongPasswordShowsTheCodesErrorAndAnEmptyFieldIsChecked() {
        ActivityRegistration login = follow(startSplash(), ActivityRegistration.class);
        type(login, R.id.edit_username, "stu01");
        tap(login, R.id.btnLogin);
        // An empty password is rejected on the field itself with the blank-password error text.
        assertEquals(login.getString(R.string.msg_blank_password), ((EditText) view(login, R.id.edit_password)).getError().toString());
        type(login, R.id.edit_password, "wrong");
        tap(login, R.id.btnLogin);
        waitFor(() -> lastDialogText().equals("Invalid Password"));
        // After the rejection the login screen must stay, so no activity may have been started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theLoginScreenStillLogsInAfterItIsRecreatedByARotation() {
        startSplash();
        ActivityController<ActivityRegistration> login = Robolectric.buildActivity(ActivityRegistration.class).setup();
        // recreate() replaces the activity as a rotation does, and login.get() then returns the
        // new instance, so typing and tapping act on the recreated screen.
        login.recreate();
        type(login.get(), R.id.edit_username, "stu01");
        type(login.get(), R.id.edit_password, "claret@01");
        tap(login.get(), R.id.btnLogin);
        follow(login.get(), ActivityHome.class);
    }

    @Test
    public void theDashboardShowsTheSchoolsTilesAndTheSearchFiltersThem() {
        ActivityHome home = logIn("stu01", "claret@01");
        GridView grid = view(home, R.id.grid_view);
        List<String> tiles = tiles(grid);
        // containsAll lets the school have extra tiles, and passing the list as the message shows
        // the actual tiles on failure.
        assertTrue(tiles.toString(), tiles.containsAll(List.of("Child Info", "Homework", "Attendance", "Remarks",
                "Class Timetable", "Exam Timetable", "Exam Syllabus", "Exam Marks", "Calendar", "Leave Request",
                "Gallery", "Circular", "Payment", "Fee Receipt")));
        type(home, R.id.et_search, "exam");
        idle();
        // The lowercase query "exam" is expected to keep exactly the three Exam titles, in
        // dashboard order.
        assertEquals(List.of("Exam Timetable", "Exam Syllabus", "Exam Marks"), tiles(grid));
    }

    @Test
    public void backOnTheDashboardAsksToCloseTheApp() {
        ActivityHome home = logIn("stu01", "claret@01");
        home.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure, You want to close the application?", lastDialogText());
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    /**
     * Reads the titles the grid's adapter holds at the moment of the call, so after a search it
     * sees only the filtered tiles; each item must be a GridIcon or the cast fails.
     */
    static List<String> tiles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((GridIcon) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
