/*
 * Drives the home screen through the circulars, latest news, Vanavil, jokes and Vanavil
 * announcement pages and checks what their lists show and what their rows start. Each test logs in
 * and reaches a page in one of three ways: a dashboard tile, the drawer, or a direct fragment
 * swap. It then reads rows through texts and row, and follows taps into the next activity or the
 * started DownloadService. The download helper chains the prompt answer, the service run and the
 * file-icon tap, so a test can read the resulting intent straight after calling it. setUpDevice
 * runs before every test so that downloads find the storage permission already granted.
 */
package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alsania.models.GridIcon;
import com.alsania.service.DownloadService;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityShowImage;
import com.alsania.view.activities.ActivityViewFile;
import com.alsania.view.fragments.FragmentDashBoard;
import com.alsania.view.fragments.FragmentJokes;
import com.alsania.view.fragments.FragmentVanavilAnnouncement;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class CircularsNewsTest extends AppTestCase {

    /** The parent allowed storage when asked, and the device has its media provider. */
    @Before
    public void setUpDevice() {
        // Granting through the application shadow makes the app's permission check pass without a
        // runtime prompt, which the download steps rely on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreHost.install();
    }

    @Test
    public void theCircularTileListsTheClassCircularsOfThePickedDateAndItsLinkOpensInTheViewer() {
        ActivityHome home = openFromDashboard("Circular");
        pickDate(home, 2026, 9, 7);
        // texts returns an empty list until the circulars list exists and is shown, so this
        // condition stays false while the picked date's rows are not yet on screen.
        waitFor(() -> texts(home, R.id.lst_circulars, R.id.circular).size() == 3);
        assertEquals(List.of("Sports day on 12 September. Events and timings: Click Here ",
                "Winter uniform from 1 November, as in the picture.", "Class V - A: bring your drawing book on Monday."),
                texts(home, R.id.lst_circulars, R.id.circular));
        // pickDate took month 9 and passed 8 to the 0-based picker, so the row shows September as
        // "07/09/2026".
        assertEquals("Date : 07/09/2026", texts(home, R.id.lst_circulars, R.id.circularDate).get(0));
        // Tapping the circular's text, not its icons, opens the linked page; the viewer receives
        // the link as its file_url extra.
        row(home, R.id.lst_circulars, 0).findViewById(R.id.circular).performClick();
        ActivityViewFile viewer = follow(home, ActivityViewFile.class);
        assertEquals("https://www.school.example/files/circulars/sports-day.html", viewer.getIntent().getStringExtra("file_url"));
        rotate(viewer);
    }

    @Test
    public void theDrawersCircularsShowsNoneForADateWithoutCirculars() {
        ActivityHome home = logIn("stu01", "claret@01");
        ((NavigationView) view(home, R.id.nav_view)).getMenu().performIdentifierAction(R.id.circulars, 0);
        idle();
        pickDate(home, 2026, 9, 8);
        waitFor(() -> view(home, R.id.txtNoCirculars).getVisibility() == View.VISIBLE);
        assertEquals("No circulars found", ((TextView) view(home, R.id.txtNoCirculars)).getText().toString());
        // The empty message and the list exclude each other: the list is hidden when the day has
        // no rows.
        assertEquals(View.GONE, view(home, R.id.lst_circulars).getVisibility());
        rotateWhileASyncFails(home, R.id.sync_info);
    }

    @Test
    public void aCircularsAttachmentIsViewedOrDownloadedAndOpened() {
        ActivityHome home = openFromDashboard("Circular");
        pickDate(home, 2026, 9, 7);
        waitFor(() -> texts(home, R.id.lst_circulars, R.id.circular).size() == 3);

        // The view icon hands the viewer the attachment's PDF address together with url_type "1",
        // unlike the text tap in the first test, which passes the page link.
        row(home, R.id.lst_circulars, 0).findViewById(R.id.imageViewViewFile).performClick();
        ActivityViewFile viewer = follow(home, ActivityViewFile.class);
        assertEquals("https://www.school.example/files/circulars/sports-day.pdf", viewer.getIntent().getStringExtra("file_url"));
        assertEquals("1", viewer.getIntent().getStringExtra("url_type"));

        // Row 0's attachment is a PDF, so after the download its file icon starts an external
        // ACTION_VIEW with the stored content URI and the PDF type.
        download(home, R.id.lst_circulars, 0, R.id.imageViewDownload, R.id.imageViewFile);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.alsania.provider/external/Download/sports-day.pdf", open.getData().toString());
        assertEquals("application/pdf", open.getType());

        // Row 1's attachment is a JPEG, which opens inside the app's image screen with the saved
        // file path instead of in an external viewer.
        download(home, R.id.lst_circulars, 1, R.id.imageViewDownload, R.id.imageViewFile);
        ActivityShowImage image = follow(home, ActivityShowImage.class);
        assertTrue(image.getIntent().getStringExtra("filePath").endsWith("/Download/winter-uniform.jpg"));
    }

    @Test
    public void latestNewsListsTheWebsitesNewsPosts() {
        ActivityHome home = logIn("stu01", "claret@01");
        clickTileOf(home, R.drawable.ic_round_item_latest_news, "Latest News");
        waitFor(() -> !texts(home, R.id.recyclerViewLatestNews, R.id.textViewTitle).isEmpty());
        assertEquals(List.of("Annual day", "Exam results"), texts(home, R.id.recyclerViewLatestNews, R.id.textViewTitle));
        download(home, R.id.recyclerViewLatestNews, 0, R.id.imgViewDownload, R.id.imgViewDownloadDone);
        ActivityShowImage image = follow(home, ActivityShowImage.class);
        assertTrue(image.getIntent().getStringExtra("filePath").endsWith("/Download/annual-day.jpg"));
        // a PDF post opens in a viewer app from its file icon and from its picture
        download(home, R.id.recyclerViewLatestNews, 1, R.id.imgViewDownload, R.id.imgViewDownloadDone);
        String pdf = "content://com.alsania.provider/external/Download/results.pdf";
        // Each getNextStartedActivity call consumes one started intent, so this assertion and the
        // next check two separate starts with the same URI.
        assertEquals(pdf, shadowOf(home).getNextStartedActivity().getData().toString());
        row(home, R.id.recyclerViewLatestNews, 1).findViewById(R.id.imageViewDrawing).performClick();
        assertEquals(pdf, shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theVanavilTabsListTheirPagesAndADrawingIsDownloadedAndShown() {
        ActivityHome home = logIn("stu01", "claret@01");
        clickTileOf(home, R.drawable.ic_round_item_vanavil, "Vanavil");
        // Both arrays follow tab order: lists[i] is the RecyclerView on pager page i and
        // titles.get(i) holds the titles it should show.
        int[] lists = {R.id.recyclerViewDrawing, R.id.recyclerViewStory, R.id.recyclerViewEssay, R.id.recyclerViewPoem,
                R.id.recyclerViewLatestNews, R.id.recyclerViewScientificInformation};
        List<List<String>> titles = List.of(List.of("Sunrise", "My village"), List.of("The clever crow"),
                List.of("Save water"), List.of("Rain"), List.of("Our new library"), List.of("Moon landing"));
        ViewPager pager = view(home, R.id.viewPagerVanavil);
        for (int tab = lists.length - 1; tab >= 0; tab--) {
            // Passing false switches the page without a scrolling animation; idle then lets the
            // page's fragment load.
            pager.setCurrentItem(tab, false);
            idle();
            // A fresh local is needed on each pass because the lambda below cannot capture the
            // loop variable tab, which changes.
            int list = lists[tab];
            waitFor(() -> !texts(home, list, R.id.textViewTitle).isEmpty());
            assertEquals(titles.get(tab), texts(home, list, R.id.textViewTitle));
        }
        download(home, R.id.recyclerViewDrawing, 1, R.id.imgViewDownload, R.id.imgViewDownloadDone);
        ActivityShowImage image = follow(home, ActivityShowImage.class);
        assertTrue(image.getIntent().getStringExtra("filePath").endsWith("/Download/village.jpg"));
        // The image screen's toolbar shows the downloaded file's name without its extension,
        // "village" for village.jpg.
        assertEquals("village", ((androidx.appcompat.widget.Toolbar) view(image, R.id.toolbarShowImage)).getTitle().toString());
    }

    @Test
    public void jokesAndVanavilAnnouncementsListTheirPages() {
        ActivityHome home = logIn("stu01", "claret@01");
        show(home, new FragmentJokes());
        waitFor(() -> !texts(home, R.id.recyclerViewJokes, R.id.textViewTitle).isEmpty());
        assertEquals(List.of("Teacher and pupil"), texts(home, R.id.recyclerViewJokes, R.id.textViewTitle));
        show(home, new FragmentVanavilAnnouncement());
        waitFor(() -> !texts(home, R.id.recyclerViewAnnouncement, R.id.textViewTitle).isEmpty());
        assertEquals(List.of("Annual day", "Exam results"), texts(home, R.id.recyclerViewAnnouncement, R.id.textViewTitle));
    }

    private static ActivityHome openFromDashboard(String title) {
        ActivityHome home = logIn("stu01", "claret@01");
        GridView grid = view(home, R.id.grid_view);
        // Builds a fresh view for the tile from the grid's adapter and clicks it, relying on the
        // adapter to attach the tile's click handling to each view it returns; the index comes
        // from the titles StartTest.tiles reads.
        grid.getAdapter().getView(StartTest.tiles(grid).indexOf(title), null, grid).performClick();
        idle();
        return home;
    }

    /** The dashboard's tile click for a tile that only school SEBAPAL's dashboard shows. */
    private static void clickTileOf(ActivityHome home, int icon, String title) {
        // Keeps the last FragmentDashBoard among the attached fragments, so a dashboard must be
        // attached before this is called.
        FragmentDashBoard dashboard = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentDashBoard) dashboard = (FragmentDashBoard) f;
        }
        // Calls the dashboard's item handler directly with a made-up tile; position 0 and the
        // blank view are filler arguments.
        dashboard.onGridItemClick(new GridIcon(icon, title), 0, new View(home));
        idle();
    }

    /** Opens a page that nothing in the app opens, in the home screen's content frame. */
    private static void show(ActivityHome home, Fragment page) {
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page).commit();
        idle();
    }

    private static void pickDate(ActivityHome home, int year, int month, int day) {
        tap(home, R.id.dateLayout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers pass the month counting from 1 while the picker counts from 0, so 9 becomes 8.
        picker.updateDate(year, month - 1, day);
        // Pressing the positive button delivers the date to the screen's listener, as a user
        // confirming the dialog would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Taps a row's download icon, lets the user allow the Downloads item when asked, runs the started DownloadService
     * as the system would, waits for the row's file icon and taps it.
     */
    private static void download(ActivityHome home, int list, int position, int downloadIcon, int fileIcon) {
        row(home, list, position).findViewById(downloadIcon).performClick();
        idle();
        // A pending intent-sender request means the app asked for access to the Downloads item;
        // answering it with RESULT_OK lets the download continue. When there is no request this
        // step is skipped.
        if (shadowOf(home).getLastIntentSenderRequest() != null) {
            shadowOf(home).callOnActivityResult(shadowOf(home).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
            idle();
        }
        // The app only starts DownloadService and Robolectric does not run it, so the test takes
        // the started intent, checks its target class and runs it itself through startCommand.
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(DownloadService.class, started).create().startCommand(0, 1);
        // The row shows its file icon once the service has stored the file.
        waitFor(() -> row(home, list, position).findViewById(fileIcon).getVisibility() == View.VISIBLE);
        row(home, list, position).findViewById(fileIcon).performClick();
        idle();
    }

    private static View row(ActivityHome home, int list, int position) {
        // Uses the child index as the adapter position, which matches only while the list is
        // scrolled to its top.
        return ((RecyclerView) view(home, list)).getChildAt(position);
    }

    /** The texts of one view of each shown row of a list. */
    private static List<String> texts(ActivityHome home, int list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView recycler = home.findViewById(list);
        // Yields an empty list while the RecyclerView is missing or not shown, so waitFor
        // conditions can be checked before a page has loaded; only attached children are read.
        for (int i = 0; recycler != null && recycler.isShown() && i < recycler.getChildCount(); i++) {
            texts.add(((TextView) recycler.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
