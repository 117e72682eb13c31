/*
 * Tests screens reached from the dashboard's tile handler by passing it a GridIcon with the
 * drawable the tile would carry: online classes, medical records and voice messages, plus the
 * school-code case where the online-class tile opens the browser instead. Each test logs in with
 * the inherited helpers, opens a screen through openByTile, then drives it and waits on the
 * adapter, visibility or dialog state that the screen's background requests set. Some tests stop
 * the stub SchoolServer to make requests fail, and they call start again before any later step
 * expects data.
 */
package com.alsania;

import static com.alsania.ClassroomTest.row;
import static com.alsania.ClassroomTest.text;
import static com.alsania.ClassroomTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.apputil.AppUtils;
import com.alsania.models.GridIcon;
import com.alsania.service.DownloadService;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.fragments.FragmentDashBoard;
import com.alsania.view.fragments.FragmentMedicalRecords;
import com.alsania.view.fragments.FragmentViewOnlineClasses;
import com.alsania.view.fragments.FragmentVoiceMessages;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubs.server.SchoolServer;

/**
 * Screens of other school variants (online classes, the LMS, medical records) and voice messages, which have no tile
 * for CLARETNP: each is opened through the dashboard's tile handler with the icon its tile would carry.
 */
public class OnlineMedicalVoiceTest extends AppTestCase {

    @Test
    public void aPickedDaysOnlineClassesAreListedAndJoinOpensTheSession() throws Exception {
        ActivityHome home = logIn("stu01", "claret@01");
        View screen = openByTile(home, R.drawable.ic_round_item_online_class, FragmentViewOnlineClasses.class).getView();
        // The month argument counts from 0, so 5 picks June, which is why the header then reads
        // 03/06/2024.
        pickDay(screen.findViewById(R.id.dateLayout), 2024, 5, 3);
        RecyclerView list = screen.findViewById(R.id.recyclerViewSession);
        // The adapter is set only when the session request answers, so this wait keeps every
        // assertion below after the data has arrived.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("03/06/2024", text(screen, R.id.txtCircularDate));
        assertEquals(List.of("Maths", "English"), texts(list, R.id.textViewSubject));
        assertEquals(List.of("V - A", "V - A"), texts(list, R.id.textViewClassName));
        assertEquals(List.of("10:00 AM - 10:40 AM", "11:00 AM - 11:40 AM"), texts(list, R.id.textViewTime));
        // Row 1 is the English session. Its join button starts an ACTION_VIEW intent with that
        // session's link, which the shadow activity records instead of opening.
        row(list, 1).findViewById(R.id.buttonJoin).performClick();
        Intent join = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals("https://meet.example/claretnp-5a-english", join.getDataString());
    }

    @Test
    public void aDayWithoutOnlineClassesSaysSo() {
        View screen = openByTile(logIn("stu01", "claret@01"), R.drawable.ic_round_item_online_class,
                FragmentViewOnlineClasses.class).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerViewSession);
        // A day with classes is picked first so the list has been filled and shown; the wait on
        // GONE after the second pick then shows the screen hides a list that had rows.
        pickDay(screen.findViewById(R.id.dateLayout), 2024, 5, 3);
        waitFor(() -> list.getAdapter() != null);
        pickDay(screen.findViewById(R.id.dateLayout), 2024, 5, 4);
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewNoSession).getVisibility());
        assertEquals("04/06/2024", text(screen, R.id.txtCircularDate));
    }

    @Test
    public void onlineClassesRotatedBeforeTheirFailedRequestEndsDoNotCrash() {
        ActivityHome home = logIn("stu01", "claret@01");
        // With the server stopped, the class request started by the tap fails; the test passes if
        // the rotation and the later failure callback raise nothing.
        SchoolServer.stop();
        // The handler is called directly, not through openByTile, so nothing waits between the tap
        // and the rotation.
        dashboard(home).onGridItemClick(new GridIcon(R.drawable.ic_round_item_online_class, ""), 0, view(home, R.id.grid_view));
        home.getSupportFragmentManager().executePendingTransactions();
        rotate(home);
    }

    @Test
    public void theOnlineClassTileOfOlnstnOpensTheLmsLoggedIn() {
        ActivityHome home = logIn("stu01", "claret@01");
        // The school code is a static global that the tile handler reads, so it is saved here and
        // restored in finally; a throwing click then cannot leave OLNSTN set for later tests.
        String school = AppUtils.G_SCHOOLCODE;
        AppUtils.G_SCHOOLCODE = "OLNSTN";
        try {
            dashboard(home).onGridItemClick(new GridIcon(R.drawable.ic_round_item_online_class, "Online Class"), 0,
                    view(home, R.id.grid_view));
        } finally {
            AppUtils.G_SCHOOLCODE = school;
        }
        // For OLNSTN the tile starts a browser intent with an auto-login address built from the
        // logged-in pupil, rather than the online class screen.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://lms.example/autologin.php?username=claretnp.stu01&password=Moodle%2301", browser.getDataString());
    }

    @Test
    public void medicalRecordsLogInAgainForTheAdmissionNumberAndLoadMoreOnScroll() {
        logIn("stu01", "claret@01");
        // The admission number is removed from the stored preferences, and the app is restarted
        // from the splash so it starts without it, leaving the global as "NA".
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .remove("Shared_AdmissionNo").commit();
        ActivityHome home = follow(startSplash(), ActivityHome.class);
        assertEquals("NA", AppUtils.G_ADMISSION_NO);
        View screen = openByTile(home, R.drawable.ic_round_item_medical_record, FragmentMedicalRecords.class).getView();
        RecyclerView list = screen.findViewById(R.id.recycler_view_medical_records);
        waitFor(() -> list.getAdapter() != null);
        // Opening medical records had to log in again to learn the admission number, which is now
        // filled in.
        assertEquals("CL2019001", AppUtils.G_ADMISSION_NO);
        // The first page holds 10 records, so scrolling to row 9 reaches the end and asks for the
        // next page.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("02/09/2024", text(row(list, 0), R.id.textViewDate));
        assertEquals("Health : Fever", text(row(list, 0), R.id.textViewHealth));
        assertEquals("Ravi Kumar", text(row(list, 0), R.id.textViewName));
        SchoolServer.stop(); // loading more fails first; the next scroll loads them
        list.scrollToPosition(9);
        // The failed page load is reported in a dialog and no rows are added.
        waitFor(() -> lastDialogText().equals("Failed to get clinical data, Please try again"));
        SchoolServer.start();
        // Scrolling to the top first makes the next scroll to row 9 a real move that the list
        // reacts to; a second scroll to the same position would not move it.
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(9);
        // Both counts are checked because the adapter count can rise before the new rows are laid
        // out.
        waitFor(() -> list.getAdapter().getItemCount() == 12 && texts(list, R.id.textViewDate).size() == 12);
        // Rows 10 and 11 are the second page, newest first.
        assertEquals(List.of("04/06/2024", "03/06/2024"), texts(list, R.id.textViewDate).subList(10, 12));
        // synced after the last page, the list pages again
        shadowOf(home).clickMenuItem(R.id.sync_info);
        // Sync reloads only the first page, so the count drops back to 10; the scroll that follows
        // must then fetch the second page again.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12 && texts(list, R.id.textViewDate).size() == 12);
    }

    @Test
    public void medicalRecordsAreSearchedAndSynced() {
        ActivityHome home = logIn("stu01", "claret@01");
        View screen = openByTile(home, R.drawable.ic_round_item_medical_record, FragmentMedicalRecords.class).getView();
        RecyclerView list = screen.findViewById(R.id.recycler_view_medical_records);
        waitFor(() -> list.getAdapter() != null);
        // The search text "fever" leaves the two records whose health entry matches it.
        type(home, R.id.edit_search, "fever");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("02/09/2024", "14/06/2024"), texts(list, R.id.textViewDate));
        tap(home, R.id.img_close_search);
        // Closing the search brings back at least the first page of 10.
        waitFor(() -> list.getAdapter().getItemCount() >= 10);

        // The added record is dated after all the others, so after sync it becomes row 0 while the
        // page still holds 10.
        server.add("clinicalRecords", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "AdmissionNo", "CL2019001",
                "MDATE", "10/09/2024", "HEALTH", "Cold", "ACTIONTAKEN", "Observed", "MEDICINEGIVEN", "Steam"));
        // Sync replaces the adapter, so waiting for a different instance makes sure the assertions
        // read the synced list.
        RecyclerView.Adapter<?> before = list.getAdapter();
        shadowOf(home).clickMenuItem(R.id.sync_info);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Health : Cold", text(row(list, 0), R.id.textViewHealth));
        rotateWhileASyncFails(home, R.id.sync_info);
    }

    @Test
    public void aVoiceMessageIsDownloadedFromTheAudioHostThenPlayed() throws Exception {
        ActivityHome home = logIn("stu01", "claret@01");
        View screen = openByTile(home, R.drawable.ic_round_item_voice_message, FragmentVoiceMessages.class).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerViewVoiceMessage);
        waitFor(() -> list.getAdapter() != null);
        // The stub data holds four voice messages for this pupil.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.buttonDownload).getVisibility());
        row(list, 0).findViewById(R.id.buttonDownload).performClick();
        // The download button only starts DownloadService; Robolectric records the intent, and the
        // next line runs the service by hand with it so the file is written.
        Intent download = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        waitFor(() -> row(list, 0).findViewById(R.id.buttonPlay).getVisibility() == View.VISIBLE);

        String name = "DEMOSCHOOL_201903132151552468539939.mp3";
        File saved = new File(home.getFilesDir(), name);
        // The saved file must match, byte for byte, the file the stub server serves under its
        // audio path.
        assertArrayEquals(Files.readAllBytes(Path.of(SchoolServer.DIR, "files/audio/XML/DEMOSCHOOL/SMS/VoiceSMS/AudioFiles", name)),
                Files.readAllBytes(saved.toPath()));
        DataSource audio = DataSource.toDataSource(saved.getAbsolutePath());
        // ShadowMediaPlayer can only prepare a data source that has registered media info; this
        // one has a 1500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(audio, new ShadowMediaPlayer.MediaInfo(1500, 0));
        row(list, 0).findViewById(R.id.buttonPlay).performClick();
        idle();
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        assertEquals(name, ((TextView) player.findViewById(R.id.tv_file_name)).getText().toString());
        // The player is a static field of the fragment, so its shadow shows which file was handed
        // to it.
        assertEquals(audio, shadowOf(FragmentVoiceMessages.mPlayer).getDataSource());
    }

    /**
     * After login the content frame holds the dashboard; the cast throws if any other fragment is
     * shown there.
     */
    static FragmentDashBoard dashboard(ActivityHome home) {
        return (FragmentDashBoard) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs the dashboard's tile handler for a tile with that icon and returns the screen it opens. */
    static <T extends Fragment> T openByTile(ActivityHome home, int icon, Class<T> type) {
        // Only the icon is given: the title is empty and the position is 0.
        dashboard(home).onGridItemClick(new GridIcon(icon, ""), 0, view(home, R.id.grid_view));
        // A one-element array lets the lambda keep the fragment it found, since captured locals
        // must be effectively final.
        Fragment[] shown = new Fragment[1];
        // The frame must hold the requested type and its view must exist, because getView is null
        // until the view is created.
        waitFor(() -> type.isInstance(shown[0] = home.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                && shown[0].getView() != null);
        return type.cast(shown[0]);
    }

    /** Taps the date and picks that day in the date picker (month from 0). */
    static void pickDay(View date, int year, int month, int day) {
        // The tap opens a DatePickerDialog; idling lets it show before it is read as the latest
        // dialog.
        date.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button hands the set date to the screen's listener, and the idle after it
        // lets the request that follows begin.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
