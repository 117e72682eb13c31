/*
 * Robolectric tests of the Moodle screens reached from the home screen as pupil stu01. They cover
 * the course list, including a refused request and missing or wrong credentials, a course's
 * sections and modules, file and assignment downloads, links, forums, threaded discussions and
 * quizzes. The driving helpers navigate by tapping rows that are on screen. The reading helpers
 * turn a list's laid-out children into lists of strings, so they see only the rows currently
 * attached. `downloadAndOpen` runs DownloadService by hand and compares the saved file byte for
 * byte with the stub copy.
 */
package com.alsania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.service.DownloadService;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityMoodleFiles;
import com.alsania.view.activities.ActivityMoodleForums;
import com.alsania.view.activities.ActivityMoodleUrls;
import com.alsania.view.activities.ActivityMoodleViewAssignment;
import com.alsania.view.activities.ActivityMoodleViewDiscussion;
import com.alsania.view.activities.ActivityMoodleViewForum;
import com.alsania.view.activities.ActivityQuizList;
import com.alsania.view.activities.ActivityViewCourse;
import com.alsania.view.activities.ActivityViewFile;
import com.alsania.view.fragments.FragmentCourseList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.SchoolServer;

public class MoodleTest extends AppTestCase {

    @Test
    public void theCourseListShowsThePupilsMoodleCourses() {
        // Each course reads as [name, short name], in list order.
        assertEquals(List.of(List.of("Mathematics V", "MATH5"), List.of("Art V", "ART5")), courses(openCourses(logIn())));
    }

    @Test
    public void theCourseListRotatedAfterItsRequestFailedDoesNotCrash() throws InterruptedException {
        ActivityHome home = logIn();
        // Stopping the stub server makes the course request fail.
        SchoolServer.stop();
        showCourseList(home);
        Thread.sleep(500); // the refused request's error is posted to the main thread meanwhile
        // The test passes if rotating with the failed request's error already posted throws
        // nothing.
        rotate(home);
    }

    @Test
    public void missingMoodleCredentialsAreFetchedAgainByLoggingIn() {
        ActivityHome home = logIn();
        // Removing the stored Moodle username and password forces the course screen to obtain them
        // again. The same two courses must still appear.
        android.preference.PreferenceManager.getDefaultSharedPreferences(home).edit()
                .remove("moodle_username").remove("moodle_password").apply();
        assertEquals(List.of(List.of("Mathematics V", "MATH5"), List.of("Art V", "ART5")), courses(openCourses(home)));
    }

    @Test
    public void aWrongMoodlePasswordShowsMoodlesError() {
        ActivityHome home = logIn();
        // Changing the stub pupil's Moodle password makes the app's credentials stale, so the stub
        // rejects them and its message should reach the dialog.
        server.first("pupils", "Username", "stu01").addProperty("MoodlePassword", "Changed#9");
        showCourseList(home);
        waitFor(() -> lastDialogText().equals("Invalid login, please try again"));
    }

    @Test
    public void aCourseListsItsSectionsAndModules() {
        ActivityViewCourse course = openCourse("Mathematics V");
        waitFor(() -> !sections(course).isEmpty());
        // Each section reads as its title followed by its module names, in on-screen order.
        assertEquals(List.of(List.of("General", "Announcements"),
                        List.of("Fractions", "Fractions notes", "Fractions video", "Equal fractions", "Class discussion", "Fractions quiz")),
                sections(course));
    }

    @Test
    public void aCourseWithoutModulesSaysSo() {
        ActivityViewCourse course = openCourse("Art V");
        // A course with no modules shows the empty-state text.
        waitFor(() -> view(course, R.id.textViewNoActivities).getVisibility() == View.VISIBLE);
        assertEquals("No activities in this course", text(course, R.id.textViewNoActivities));
    }

    @Test
    public void aCourseFileDownloadsAndOpens() throws Exception {
        ActivityMoodleFiles files = openModule("Fractions notes", ActivityMoodleFiles.class);
        waitFor(() -> !rows(files, R.id.recyclerViewFiles).isEmpty());
        // Only the size column is read, for the single file row.
        assertEquals(List.of(List.of("Size : 0.01 MB")), rows(files, R.id.recyclerViewFiles, R.id.textViewFileSize));
        downloadAndOpen(files, R.id.recyclerViewFiles, "fractions-notes.pdf");
    }

    @Test
    public void aCourseLinkOpensInTheFileViewer() {
        ActivityMoodleUrls urls = openModule("Fractions video", ActivityMoodleUrls.class);
        waitFor(() -> !rows(urls, R.id.recyclerViewUrls).isEmpty());
        // The expected date is formatted with the same helper the app's output is compared
        // against, so time zone and locale cancel out.
        assertEquals(List.of(List.of("Fractions video", "https://www.school.example/videos/fractions", date(1788000000L))),
                rows(urls, R.id.recyclerViewUrls, R.id.textViewUrlTitle, R.id.textViewUrl, R.id.textViewCreated));
        row(urls, R.id.recyclerViewUrls, 0).performClick();
        ActivityViewFile viewer = follow(urls, ActivityViewFile.class);
        // Opening a link row loads the URL in the file viewer's WebView.
        assertEquals("https://www.school.example/videos/fractions", shadowOf((WebView) view(viewer, R.id.webViewFile)).getLastLoadedUrl());
    }

    @Test
    public void anAssignmentShowsItsDatesAndItsAttachmentOpens() throws Exception {
        ActivityMoodleViewAssignment assignment = openModule("Equal fractions", ActivityMoodleViewAssignment.class);
        assertEquals("Equal fractions", text(assignment, R.id.textViewTitle));
        assertEquals("Find three fractions equal to one half and draw them.", text(assignment, R.id.textViewAssignmentDescription));
        assertEquals(date(1788000000L), text(assignment, R.id.textViewCreated));
        // The due date is 604800 seconds (seven days) after the creation time of 1788000000.
        assertEquals(date(1788604800L), text(assignment, R.id.textViewDueDate));
        downloadAndOpen(assignment, R.id.recyclerViewAttachments, "equal-fractions.pdf");
    }

    @Test
    public void theForumsOfTheCourseAreListed() {
        ActivityMoodleForums forums = openForums();
        assertEquals(List.of(List.of("Announcements", "News from the teacher", date(1787900000L)),
                        List.of("Class discussion", "Ask and answer questions about fractions", date(1788000000L))),
                rows(forums, R.id.recyclerViewForum, R.id.textViewForumTitle, R.id.textViewForumDescription, R.id.textViewCreated));
    }

    @Test
    public void aNewDiscussionIsSentAndListed() {
        ActivityMoodleViewForum forum = openClassDiscussion();
        assertEquals(List.of(List.of("Halves and quarters", "Srinivas Rao", "Is 2/4 the same as 1/2?", "Replies : 3")), discussions(forum));
        // The add button may appear only after loading, so the test waits for it before tapping.
        waitFor(() -> view(forum, R.id.floatingButtonAddDiscussion).getVisibility() == View.VISIBLE);
        tap(forum, R.id.floatingButtonAddDiscussion);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.editTextTitle)).setText("Thirds");
        ((TextView) dialog.findViewById(R.id.editTextDescription)).setText("How do I draw 2/3?");
        dialog.findViewById(R.id.buttonAddDiscussion).performClick();
        // The list reloads after the post. The new discussion is first and has no replies yet, and
        // the stub server now holds two discussions for forum 8.
        waitFor(() -> discussions(forum).size() == 2);
        assertEquals(List.of("Thirds", "Ravi Kumar", "How do I draw 2/3?", "Replies : 0"), discussions(forum).get(0));
        assertEquals(2, server.where("moodleDiscussions", "forum", "8").size());
    }

    @Test
    public void aDiscussionShowsItsRepliesThreaded() {
        ActivityMoodleViewForum forum = openClassDiscussion();
        row(forum, R.id.recyclerViewDiscussion, 0).performClick();
        ActivityMoodleViewDiscussion discussion = follow(forum, ActivityMoodleViewDiscussion.class);
        assertEquals("Is 2/4 the same as 1/2?", text(discussion, R.id.textViewForumDescription));
        RecyclerView posts = view(discussion, R.id.recyclerViewComments);
        // A positive child count means the posts are laid out, so `getChildAt` can be read.
        waitFor(() -> posts.getAdapter() != null && posts.getChildCount() > 0);
        assertEquals(2, posts.getAdapter().getItemCount());
        assertEquals(List.of("Ravi Kumar", "Yes, both are one half."), texts(posts.getChildAt(0), R.id.textViewUsername, R.id.textViewMessage));
        // Replies are a nested list inside each post's row.
        RecyclerView replies = posts.getChildAt(0).findViewById(R.id.recyclerViewReplies);
        assertEquals(List.of("Srinivas Rao", "Right, well done."), texts(replies.getChildAt(0), R.id.textViewUsername, R.id.textViewMessage));
        // After scrolling, child indices no longer match adapter positions, so the last attached
        // child is read to find position 1.
        posts.scrollToPosition(1);
        idle();
        assertEquals(List.of("Srinivas Rao", "Try drawing them as pizzas."),
                texts(posts.getChildAt(posts.getChildCount() - 1), R.id.textViewUsername, R.id.textViewMessage));
    }

    @Test
    public void theCourseQuizzesAreListed() {
        ActivityQuizList quizzes = openModule("Fractions quiz", ActivityQuizList.class);
        // The quiz list is read once it has at least one laid-out child.
        waitFor(() -> ((ViewGroup) quizzes.findViewById(R.id.recyclerViewQuizzes)).getChildCount() > 0);
        assertEquals(List.of(List.of("Fractions quiz", "Ten questions on fractions.", "Grade : 10")),
                rows(quizzes, R.id.recyclerViewQuizzes, R.id.textViewQuizName, R.id.textViewQuizIntro, R.id.textViewQuizGrade));
    }


    // ---- driving ----------------------------------------------------------------------------------------------

    private static ActivityHome logIn() {
        return logIn("stu01", "claret@01");
    }

    /** Opens the course list in the home screen's content frame, as the dashboard's ic_round_moodle_course handler does. */
    private static void showCourseList(ActivityHome home) {
        // The fragment is added under the tag and back-stack name "Subjects". Executing pending
        // transactions makes its views exist before the caller looks for them.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new FragmentCourseList(), "Subjects").addToBackStack("Subjects").commit();
        home.getSupportFragmentManager().executePendingTransactions();
    }

    private static ActivityHome openCourses(ActivityHome home) {
        showCourseList(home);
        waitFor(() -> !courses(home).isEmpty());
        return home;
    }

    private static ActivityViewCourse openCourse(String name) {
        ActivityHome home = openCourses(logIn());
        List<List<String>> courses = courses(home);
        // Only laid-out course rows are searched. Each row whose name matches is clicked, and the
        // activity it started is then followed.
        for (int i = 0; i < courses.size(); i++) {
            if (courses.get(i).get(0).equals(name)) {
                row(home, R.id.recyclerViewCourses, i).performClick();
            }
        }
        return follow(home, ActivityViewCourse.class);
    }

    /** Opens Mathematics V and taps the module with that name. */
    private static <T extends Activity> T openModule(String name, Class<T> screen) {
        // The storage permission is granted before any module screen opens, so download taps are
        // not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityViewCourse course = openCourse("Mathematics V");
        waitFor(() -> !sections(course).isEmpty());
        RecyclerView sections = view(course, R.id.recyclerViewCourseActivities);
        // Each attached section row and each attached module row inside it is checked, and every
        // module whose name matches is clicked.
        for (int i = 0; i < sections.getChildCount(); i++) {
            RecyclerView modules = sections.getChildAt(i).findViewById(R.id.recyclerViewModules);
            for (int j = 0; j < modules.getChildCount(); j++) {
                if (texts(modules.getChildAt(j), R.id.textViewModuleName).get(0).equals(name)) {
                    modules.getChildAt(j).performClick();
                }
            }
        }
        return follow(course, screen);
    }

    private static ActivityMoodleForums openForums() {
        ActivityMoodleForums forums = openModule("Class discussion", ActivityMoodleForums.class);
        // The course has two forums; the wait ensures both rows are laid out before one is tapped.
        waitFor(() -> ((RecyclerView) view(forums, R.id.recyclerViewForum)).getChildCount() == 2);
        return forums;
    }

    private static ActivityMoodleViewForum openClassDiscussion() {
        ActivityMoodleForums forums = openForums();
        // Row 1 is "Class discussion", as the forum list test shows.
        row(forums, R.id.recyclerViewForum, 1).performClick();
        ActivityMoodleViewForum forum = follow(forums, ActivityMoodleViewForum.class);
        waitFor(() -> !discussions(forum).isEmpty());
        return forum;
    }

    /** Taps the first file's download icon, runs DownloadService as the system would, then taps the file to open it. */
    private static void downloadAndOpen(Activity screen, int listId, String fileName) throws Exception {
        // The helper expects exactly one laid-out attachment or file row.
        waitFor(() -> ((RecyclerView) view(screen, listId)).getChildCount() == 1);
        row(screen, listId, 0).findViewById(R.id.imageViewDownload).performClick();
        idle();
        // The download tap is expected to have started a service. Its intent is taken and
        // DownloadService is run with it, with flags 0 and start id 1, since Robolectric does not
        // run started services on its own.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The download has finished once both the download icon and the progress bar are hidden.
        waitFor(() -> row(screen, listId, 0).findViewById(R.id.imageViewDownload).getVisibility() == View.GONE
                && row(screen, listId, 0).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        File downloaded = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), fileName);
        // The saved file must match the stub server's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/files/moodle", fileName)), Files.readAllBytes(downloaded.toPath()));
        row(screen, listId, 0).findViewById(R.id.imageViewFile).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The viewer intent must carry the file as a content Uri under the app's provider
        // authority, not as a file path.
        assertEquals("content://com.alsania.provider/external/Download/" + fileName, open.getData().toString());
    }

    // ---- reading ----------------------------------------------------------------------------------------------

    private static List<List<String>> courses(ActivityHome home) {
        return rows(home, R.id.recyclerViewCourses, R.id.textViewCourseName, R.id.textViewCourseShortName);
    }

    /** Each section's title followed by its modules' names. */
    private static List<List<String>> sections(ActivityViewCourse course) {
        List<List<String>> out = new ArrayList<>();
        RecyclerView sections = view(course, R.id.recyclerViewCourseActivities);
        for (int i = 0; i < sections.getChildCount(); i++) {
            List<String> section = new ArrayList<>(texts(sections.getChildAt(i), R.id.textViewActivityTitle));
            RecyclerView modules = sections.getChildAt(i).findViewById(R.id.recyclerViewModules);
            for (int j = 0; j < modules.getChildCount(); j++) {
                section.addAll(texts(modules.getChildAt(j), R.id.textViewModuleName));
            }
            out.add(section);
        }
        return out;
    }

    private static List<List<String>> discussions(ActivityMoodleViewForum forum) {
        return rows(forum, R.id.recyclerViewDiscussion, R.id.textViewTitle, R.id.textViewUsername,
                R.id.textViewForumDescription, R.id.textViewNoOfReplies);
    }

    /**
     * `position` is an index among the list's attached children, which matches the adapter
     * position only while the list has not scrolled.
     */
    private static View row(Activity activity, int listId, int position) {
        return ((ViewGroup) view(activity, listId)).getChildAt(position);
    }

    private static List<List<String>> rows(Activity activity, int listId, int... ids) {
        List<List<String>> rows = new ArrayList<>();
        ViewGroup list = activity.findViewById(listId);
        // A list that does not exist yet yields an empty result rather than failing, so
        // `waitFor(!rows(...).isEmpty())` can poll before the screen is built.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i), ids));
        }
        return rows;
    }

    private static List<String> texts(View row, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            // Every id must name a TextView inside the row; a missing or different view fails the
            // read.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static String date(long seconds) {
        // Moodle times are in seconds and Date takes milliseconds, so 1788000000 becomes
        // 1788000000000. The 12-hour pattern with AM/PM uses the default locale and time zone.
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
