/*
 * Checks the exam screens: the exam timetable, the exam syllabus, the exam marks, the report card
 * handler and activity, and the results charts. Where dates must be relative to today, tests first
 * adjust the stub server's rows. They then open a dashboard tile through openTile and read the
 * screen into plain strings with cards, syllabus and marks. pickExam drives the exam-choice dialog
 * used by the syllabus and report card screens, and the two text overloads read a TextView from
 * either a view or the home activity.
 */
package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.models.GridIcon;
import com.alsania.repository.database.ExamTimetableDBHelper;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityReportCard;
import com.alsania.view.fragments.FragmentDashBoard;
import com.alsania.view.fragments.FragmentResults;
import com.alsania.view.fragments.ReportCardFragment;
import com.jogen.chart.charts.PieChart;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ExamTest extends AppTestCase {

    @Test
    public void theExamTimetableSortsTheActiveExamByDayAndSwitchesToActivities() {
        LocalDate today = LocalDate.now();
        // English today, Telugu tomorrow, Maths five days back and Science ten days ahead put one
        // subject under each of the four card labels.
        String upcoming = setExamDates(today, today.plusDays(1), today.minusDays(5), today.plusDays(10));
        String previous = today.minusDays(5).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        ActivityHome home = openTile("stu01", "claret@01", "Exam Timetable");
        waitFor(() -> cards(home).size() == 4);
        assertEquals("Term 2", text(home, R.id.txt_examname));
        // Maths is listed last under "Previous" although its date is the earliest, and "Upcoming"
        // comes before it.
        assertEquals(List.of("Today: English 2 hrs", "Tomorrow: Telugu 2 hrs", "Upcoming: Science 3 hrs",
                "Previous: Maths 3 hrs"), cards(home));
        // The helper's upcoming list holds only Science's date and its previous list only Maths's,
        // so today and tomorrow belong to neither.
        assertEquals(List.of(upcoming), new ExamTimetableDBHelper(home).getUpcomingDates());
        assertEquals(List.of(previous), new ExamTimetableDBHelper(home).getPreviousDates());

        // This menu item switches to the per-activity view, where Science splits into its written
        // and practical papers with separate durations.
        shadowOf(home).clickMenuItem(R.id.normal_view);
        waitFor(() -> cards(home).get(2).contains("Practical"));
        assertEquals("Upcoming: Science (Written) 3 hrs, Science (Practical) 1 hr", cards(home).get(2));

        // SubjectId 102 is Telugu, so changing its duration on the server alters the "Tomorrow"
        // card after the sync.
        server.first("examTimetable", "SubjectId", "102").addProperty("Duration", "90 min");
        shadowOf(home).clickMenuItem(R.id.sync_info_exam_time_table);
        // The card still shows "(Written)" after the sync, so the per-activity view stays in
        // force.
        waitFor(() -> cards(home).get(1).equals("Tomorrow: Telugu (Written) 90 min"));
        rotateWhileASyncFails(home, R.id.sync_info_exam_time_table);
    }

    @Test
    public void theSyllabusOfTheActiveExamShowsAndTheSearchFiltersIt() {
        ActivityHome home = openTile("stu01", "claret@01", "Exam Syllabus");
        waitFor(() -> syllabus(home).size() == 3);
        assertEquals(" Exam Name : Term 2", text(home, R.id.tv_exam_name));
        assertEquals("Maths: Chapters 4-7: fractions and decimals", syllabus(home).get(1));
        // Typing "sci" leaves one of the three rows, Science's.
        type(home, R.id.edit_search, "sci");
        waitFor(() -> syllabus(home).size() == 1);
        assertEquals("Science: Plants, the human body", syllabus(home).get(0));
    }

    @Test
    public void anotherExamIsPickedInTheDialogAndOneWithoutSyllabusSaysSo() {
        ActivityHome home = openTile("stu01", "claret@01", "Exam Syllabus");
        waitFor(() -> syllabus(home).size() == 3);
        // Picking Term 1 reloads the list with that exam's two syllabus rows.
        pickExam(home, R.id.tv_exam_name, "Term 1");
        waitFor(() -> syllabus(home).size() == 2);
        assertEquals(List.of("English: Lessons 1-4, Grammar: tenses", "Maths: Chapters 1-3"), syllabus(home));
        pickExam(home, R.id.tv_exam_name, "Annual Exam");
        // Annual Exam has no syllabus, so the message shows and the list is hidden while the
        // heading names the picked exam.
        waitFor(() -> view(home, R.id.tv_no_exam_syllabus).getVisibility() == View.VISIBLE);
        assertEquals(" Exam Name : Annual Exam", text(home, R.id.tv_exam_name));
        assertEquals(View.GONE, view(home, R.id.recycler_view_exam_syllabus).getVisibility());
    }

    @Test
    public void examMarksShowEachSubjectAndTheTotalAndTheMenuShowsActivities() {
        ActivityHome home = openTile("stu01", "claret@01", "Exam Marks");
        waitFor(() -> !marks(home).isEmpty());
        // Total sums the numeric marks, 80 + 88.5 + 64 = 232.5, and Computer's grade "A" is not
        // added. The report-card row follows Term 1's subjects, and only Term 2's header row
        // appears after it.
        assertEquals(List.of("Term 1", "English 80", "Maths 88.5", "Science 64", "Computer A", "Total 232.5",
                "Download Report Card", "Term 2"), marks(home));
        // In the activity view English splits into Written 72 and Oral 8, which together make its
        // 80.
        shadowOf(home).clickMenuItem(R.id.img_view);
        waitFor(() -> marks(home).contains("English (Oral) 8"));
        assertEquals(List.of("Term 1", "English (Written) 72", "English (Oral) 8", "Maths (Written) 88.5"),
                marks(home).subList(0, 4));
    }

    @Test
    public void theReportCardRowOpensTheBrowserAtTheExamsReportCard() {
        ActivityHome home = openTile("stu01", "claret@01", "Exam Marks");
        waitFor(() -> !marks(home).isEmpty());
        ExpandableListView list = view(home, R.id.expandableListViewExamMarks);
        // Clicks every visible report-card row; here only Term 1's group shows one.
        for (int i = 0; i < list.getChildCount(); i++) {
            View download = list.getChildAt(i).findViewById(R.id.lyt_download_report_card);
            if (download != null && download.getVisibility() == View.VISIBLE) download.performClick();
        }
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The address carries the school code, the pupil's id 8444 and the exam's group id as
        // query parameters.
        assertEquals("https://www.schoolportal.example/Reports/CCE/DownloadReportcard/Default.aspx?SchoolCode=CLARETNP"
                + "&Studentid=8444&Groupid=31", browser.getDataString());
    }

    @Test
    public void aPupilWithNoMarksSeesTheEmptyMessage() {
        // stu02 has no marks on the stub server.
        ActivityHome home = openTile("stu02", "claret@02", "Exam Marks");
        waitFor(() -> view(home, R.id.textViewNoExamMarks).getVisibility() == View.VISIBLE);
        assertEquals("No exam marks available", text(home, R.id.textViewNoExamMarks));
        assertEquals(View.GONE, view(home, R.id.expandableListViewExamMarks).getVisibility());
    }

    @Test
    public void theReportCardHandlerOpensTheActiveExamsReportCardAndAnotherExamCanBePicked() {
        ActivityHome home = logIn("stu01", "claret@01");
        // The report card tile is not taken from the grid: the dashboard's handler is called
        // directly with a made-up tile and the grid view as argument.
        FragmentDashBoard dashboard = (FragmentDashBoard) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        dashboard.onGridItemClick(new GridIcon(R.drawable.ic_round_item_report_card, "Report Card"), 0, view(home, R.id.grid_view));
        idle();
        // Waits until the report card screen exists and its web view has loaded an address.
        waitFor(() -> home.findViewById(R.id.webViewReportCard) != null
                && shadowOf((android.webkit.WebView) view(home, R.id.webViewReportCard)).getLastLoadedUrl() != null);
        assertEquals(" Exam Name : Term 2", text(home, R.id.textViewExamName));
        // The report card document is loaded through an embedded document-viewer address.
        assertTrue(shadowOf((android.webkit.WebView) view(home, R.id.webViewReportCard)).getLastLoadedUrl()
                .startsWith("http://docs.google.com/gview?embedded=true&url="));
        pickExam(home, R.id.textViewExamName, "Term 1");
        assertEquals(" Exam Name : Term 1", text(home, R.id.textViewExamName));
    }

    @Test
    public void theReportCardTableShowsItsSubjectsAndPapers() {
        // setup runs the activity through create, start and resume, with no login first.
        ActivityReportCard card = Robolectric.buildActivity(ActivityReportCard.class).setup().get();
        idle();
        LinearLayout table = view(card, R.id.lyt_main);
        // The first table has five subject rows, and Tamil, the first, has two papers under it;
        // the second table has four rows.
        assertEquals(5, table.getChildCount());
        View tamil = table.getChildAt(0);
        assertEquals("Tamil", ((TextView) tamil.findViewById(R.id.tv_subject)).getText().toString());
        assertEquals(2, ((ViewGroup) tamil.findViewById(R.id.sub_view)).getChildCount());
        assertEquals(4, ((LinearLayout) view(card, R.id.lyt_main1)).getChildCount());
    }

    @Test
    public void theResultsChartsAndTheEmptyReportCardFragmentOpenInTheHomeScreen() {
        ActivityHome home = logIn("stu01", "claret@01");
        // commitNow attaches the fragment at once, so the header and chart can be checked after
        // idle.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentResults()).commitNow();
        idle();
        // mHeader is a static field of ActivityHome, and the results page sets it to its title.
        assertEquals("Results", ActivityHome.mHeader.getText().toString());
        assertEquals(View.VISIBLE, ((PieChart) view(home, R.id.piechart)).getVisibility());
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ReportCardFragment()).commitNow();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
    }

    /** Sets the dates of the active exam's English, Telugu, Maths and Science rows; returns Science's (dd/MM/yyyy). */
    private String setExamDates(LocalDate english, LocalDate telugu, LocalDate maths, LocalDate science) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        LocalDate[] dates = {english, telugu, maths, science};
        for (JsonObject row : server.where("examTimetable", "ExamId", "32")) {
            // SubjectIds 101 to 104 map to indexes 0 to 3 of dates, so 101 takes english and 104
            // science; only rows of ExamId 32 are changed, in place on the server.
            int subject = Integer.parseInt(row.get("SubjectId").getAsString()) - 101;
            // Dates are stored as dd/MM/yyyy, the same format as the returned Science date.
            row.addProperty("ExamDate", dates[subject].format(format));
        }
        return science.format(format);
    }

    /** Logs in and taps the dashboard tile with that title. */
    private static ActivityHome openTile(String user, String password, String title) {
        ActivityHome home = logIn(user, password);
        GridView grid = view(home, R.id.grid_view);
        // indexOf gives the tile's position among the titles StartTest.tiles reads from the grid.
        int tile = StartTest.tiles(grid).indexOf(title);
        grid.getAdapter().getView(tile, null, grid).performClick();
        idle();
        return home;
    }

    /** Taps the exam name, then the exam with that name in the dialog that opens. */
    private static void pickExam(ActivityHome home, int examName, String exam) {
        tap(home, examName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerviewData);
        // Waits until the dialog's list has rows before matching names.
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // A row is clicked only when its text equals the whole exam name.
            if (((TextView) item.findViewById(R.id.tv_list_item)).getText().toString().equals(exam)) item.performClick();
        }
        idle();
    }

    /** Each timetable card as "Label: subject duration, subject duration". */
    private static List<String> cards(ActivityHome home) {
        List<String> cards = new ArrayList<>();
        ViewGroup main = home.findViewById(R.id.main_layout);
        // Returns an empty list while main_layout is missing or hidden, so waitFor conditions on
        // the size stay false until the cards show.
        for (int i = 0; main != null && main.getVisibility() == View.VISIBLE && i < main.getChildCount(); i++) {
            View card = main.getChildAt(i);
            String label = "";
            // The four label views are tried in this order and the last visible one wins; with
            // none visible the label stays empty.
            for (int id : new int[] {R.id.today_comment, R.id.tomorrow_comment, R.id.upcoming_comment, R.id.previous_comment}) {
                if (card.findViewById(id).getVisibility() == View.VISIBLE) label = ((TextView) card.findViewById(id)).getText().toString();
            }
            List<String> exams = new ArrayList<>();
            ViewGroup rows = card.findViewById(R.id.lyt_exams);
            for (int j = 0; j < rows.getChildCount(); j++) {
                // Each exam row contributes "subject duration", and the rows are joined with ", ",
                // e.g. "Science (Written) 3 hrs, Science (Practical) 1 hr".
                exams.add(((TextView) rows.getChildAt(j).findViewById(R.id.txtSubject)).getText() + " "
                        + ((TextView) rows.getChildAt(j).findViewById(R.id.txtDuration)).getText());
            }
            cards.add(label + ": " + String.join(", ", exams));
        }
        return cards;
    }

    /** The shown syllabus rows as "subject: portion". */
    private static List<String> syllabus(ActivityHome home) {
        return rows(home.findViewById(R.id.recycler_view_exam_syllabus),
                row -> text(row, R.id.tv_subject) + ": " + text(row, R.id.tv_syllabus));
    }

    /** The shown rows of the marks list: exam names, "subject mark", "Total n" and the report-card row. */
    private static List<String> marks(ActivityHome home) {
        // Group rows carry textView1 and yield the exam name. Child rows yield "subject mark" or
        // "Total n", depending on which layout is visible. A child with neither layout visible is
        // taken as the report-card row.
        return rows(home.findViewById(R.id.expandableListViewExamMarks), row ->
                row.findViewById(R.id.textView1) != null ? text(row, R.id.textView1)
                : row.findViewById(R.id.lyt_subject).getVisibility() == View.VISIBLE ? text(row, R.id.tv_subject) + " " + text(row, R.id.tv_marks)
                : row.findViewById(R.id.lyt_total).getVisibility() == View.VISIBLE ? "Total " + text(row, R.id.tv_total)
                : "Download Report Card");
    }

    /** The text of each shown row of a visible list. */
    private static List<String> rows(ViewGroup list, Function<View, String> text) {
        List<String> rows = new ArrayList<>();
        // Only attached children are read, and an absent or hidden list gives an empty list.
        for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            rows.add(text.apply(list.getChildAt(i)));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(ActivityHome home, int id) {
        return ((TextView) view(home, id)).getText().toString();
    }
}
