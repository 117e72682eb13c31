/*
 * Checks the homework, attendance, remarks and class timetable screens, each reached by tapping
 * its dashboard tile through openTile. The expected content comes from records a test adds to the
 * stub school server or that the server already holds. The homework tests also cover the local
 * homework cache, the unread notification, the date picker and attachment download. The attendance
 * test builds an academic year around the current month so its figures hold on any run date. Rows
 * are read through row, which lays the RecyclerView out at a fixed size so positions get view
 * holders, and through texts, which collects one view's text from each row.
 */
package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.apputil.AppUtils;
import com.alsania.models.GridIcon;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.fragments.FragmentAttendance;
import com.alsania.view.fragments.FragmentHomeworks;
import com.alsania.view.fragments.FragmentRemarks;
import com.alsania.view.fragments.FragmentTimetable;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import eu.fiskur.chipcloud.ChipCloud;
import stubs.server.SchoolServer;

/** Homework, attendance, remarks and the class timetable, each opened from its dashboard tile. */
public class ClassroomTest extends AppTestCase {

    @Test
    public void todaysHomeworkIsShownCachedAndMarkedRead() {
        // This is the ISO yyyy-MM-dd form, the same one the server row and the cache use for the
        // homework date.
        String today = LocalDate.now().toString();
        server.add("homework", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "ClassId", "957", "HOMEWORKDATE", today,
                "SUBJECTNAME", "Telugu", "DESCRIPTION", "Learn the poem", "FILENAME", ""));
        ActivityHome home = logIn("stu01", "claret@01");
        // A cached unread entry for user 8444 and notification 103 are set up first, so the test
        // can see that opening the screen clears both.
        AppHomeworksHelper cache = new AppHomeworksHelper(home);
        cache.addHomework(new com.alsania.models.Homework(today, "Old", "unread", "0", "8444", "", ""));
        AppUtils.showNotificationCustom(home, 103, "Homework", "1 new homework", 1, new Intent());
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(103));
        Fragment screen = openTile(home, "Homework", FragmentHomeworks.class);
        RecyclerView list = screen.getView().findViewById(R.id.homework_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(List.of("Telugu"), texts(list, R.id.subject));
        // After the screen loads, no homework for today is unread and the notification has been
        // cancelled.
        assertEquals(0, cache.getUnReadHomeWorksCount(today));
        assertNull(shadowOf(notifications).getNotification(103));
        // The server's row has replaced the cached "Old" entry for this user and date.
        assertEquals("Learn the poem", cache.getHomeworksByDate(today, "8444").get(0).getDescription());

        // With the server emptied, the pull-to-refresh below can only show what the cache already
        // holds, so the list still reads "Learn the poem".
        server.reset();
        refresh(screen);
        assertEquals(List.of("Learn the poem"), texts((RecyclerView) screen.getView().findViewById(R.id.homework_list), R.id.description));

        server.add("homework", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "ClassId", "957", "HOMEWORKDATE", today,
                "SUBJECTNAME", "Hindi", "DESCRIPTION", "Write ten sentences", "FILENAME", ""));
        // The sync menu item fetches again, and the new Hindi row replaces Telugu in both the list
        // and the cache.
        shadowOf(home).clickMenuItem(R.id.sync_info);
        waitFor(() -> texts(list, R.id.subject).equals(List.of("Hindi")));
        assertEquals("Hindi", cache.getHomeworksByDate(today, "8444").get(0).getSubject());
        rotateWhileASyncFails(home, R.id.sync_info);
    }

    @Test
    public void aPickedDayShowsItsHomeworkAndADayWithoutNoneSaysSo() {
        FragmentHomeworks screen = openTile(logIn("stu01", "claret@01"), "Homework", FragmentHomeworks.class);
        // Month counts from 0 here, so 5 is June and the date label reads "03-06-2024".
        pickDay(screen, 2024, 5, 3);
        RecyclerView list = screen.getView().findViewById(R.id.homework_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertEquals("03-06-2024", text(screen.getView(), R.id.txtHomeworkDate));
        assertEquals(List.of("Maths", "English"), texts(list, R.id.subject));

        pickDay(screen, 2024, 5, 5);
        TextView none = screen.getView().findViewById(R.id.txtNoHomework);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No Homework available", none.getText().toString());
        // The list is hidden while the no-homework message shows.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void anAttachmentIsDownloadedThenOpenedWithItsType() {
        ActivityHome home = logIn("stu01", "claret@01");
        FragmentHomeworks screen = openTile(home, "Homework", FragmentHomeworks.class);
        pickDay(screen, 2024, 5, 3);
        RecyclerView list = screen.getView().findViewById(R.id.homework_list);
        // Waits until both homework rows of that day are bound, so row 0 exists.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("maths_ex42.pdf", text(row, R.id.tv_file_name));
        row.findViewById(R.id.img_download).performClick();
        waitFor(() -> row.findViewById(R.id.img_file).getVisibility() == View.VISIBLE);
        // The attachment is stored under the KnowMySchool folder of external storage, and the open
        // intent's path must point at that same file.
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "KnowMySchool/maths_ex42.pdf");
        assertTrue(saved.length() > 0);
        row.findViewById(R.id.img_file).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(saved.getPath(), open.getData().getPath());
    }

    @Test
    public void attendanceShowsTheYearTheMonthsAbsencesAndLateArrivals() {
        // All dates are relative to the first of the current month, so the test does not depend on
        // the day it runs.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        LocalDate previous = first.minusMonths(1);
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // The academic year runs from three months before this month to the last day of the fourth
        // month after it; for a first of 1 May that is 01/02 to 31/08.
        server.add("academicYears", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "ACYEARFROM",
                first.minusMonths(3).format(dmy), "ACYEARTO", first.plusMonths(4).minusDays(1).format(dmy)));
        // substring(0, 7) keeps the yyyy-MM part of the ISO date, e.g. "2024-05".
        server.add("attendanceMonths", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "UserId", "8444",
                "MONTH", first.toString().substring(0, 7), "TOTALWORKINGDAYS", "20"));
        server.add("attendanceMonths", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "UserId", "8444",
                "MONTH", previous.toString().substring(0, 7), "TOTALWORKINGDAYS", "22"));
        // One full-day leave falls on the first: session "1" shows as "Full Day" below.
        server.add("leaves", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "UserId", "8444", "DATEFROM", first.toString(),
                "DATETO", first.toString(), "REASON", "Fever", "LEAVETYPE", "Sick", "LEAVESESSION", "1"));
        server.add("lateComings", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "UserId", "8444", "LATEDATE",
                first.toString(), "TIMEFROM", "09:00 AM", "TIMETO", "10:05 AM", "LATETYPE", "Late", "REASON", "Bus late"));

        FragmentAttendance screen = openTile(logIn("stu01", "claret@01"), "Attendance", FragmentAttendance.class);
        View root = screen.getView();
        waitFor(() -> text(root, R.id.textViewOverallAbsentDaysMonthly).equals("1"));
        // Year totals are 20 + 22 = 42 working days; minus the one leave that gives 41 present and
        // 1 absent. This month has 20 working days and 19 present.
        assertEquals(List.of("42", "41", "1"), List.of(text(root, R.id.textViewOverallWorkingDays),
                text(root, R.id.textViewOverallPresentDays), text(root, R.id.textViewOverallAbsentDays)));
        assertEquals(List.of("20", "19"), List.of(text(root, R.id.textViewOverallWorkingDaysMonthly),
                text(root, R.id.textViewOverallPresentDaysMonthly)));
        CompactCalendarView calendar = root.findViewById(R.id.calendarViewAttendance);
        // The leave's reason is attached to the calendar event of its day, looked up by that day's
        // midnight in the system zone.
        assertEquals("Fever", calendar.getEvents(millis(first)).get(0).getData());
        RecyclerView list = root.findViewById(R.id.recyclerviewAttendance);
        // Both rows have a header, but only the leave row has a session and only the late row has
        // a duration, so those two lists hold one entry each.
        assertEquals(List.of("Leave", "Late"), texts(list, R.id.textViewHeader));
        assertEquals(List.of("Full Day"), texts(list, R.id.lbl_session));
        // 09:00 AM to 10:05 AM is 65 minutes, shown as "1 hour 05 mins".
        assertEquals(List.of("1 hour 05 mins"), texts(list, R.id.lbl_collen_two));

        // The left arrow steps the calendar back a month; the previous month has 22 working days
        // and no leave, so all 22 are present and no event shows.
        root.findViewById(R.id.img_left).performClick();
        waitFor(() -> text(root, R.id.textViewOverallWorkingDaysMonthly).equals("22"));
        assertEquals("22", text(root, R.id.textViewOverallPresentDaysMonthly));
        assertEquals("0", text(root, R.id.textViewOverallAbsentDaysMonthly));
        assertTrue(calendar.getEventsForMonth(millis(previous)).isEmpty());
    }

    @Test
    public void remarksListThePupilsActsAsChips() {
        ActivityHome home = logIn("stu01", "claret@01");
        FragmentRemarks screen = openTile(home, "Remarks", FragmentRemarks.class);
        RecyclerView list = screen.getView().findViewById(R.id.lst_remarks);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(List.of("20/08/2024", "05/07/2024"), texts(list, R.id.remarkDate));
        assertEquals(List.of("Ravi Kumar", "Ravi Kumar"), texts(list, R.id.stuName));
        assertEquals(List.of("V - A", "V - A"), texts(list, R.id.className));
        // Each remark of a row becomes one chip, and the second row holds two.
        ChipCloud chips = row(list, 1).findViewById(R.id.stuRemarks);
        assertEquals(2, chips.getChildCount());
        assertEquals("Incomplete homework", ((TextView) chips.getChildAt(1)).getText().toString());
        rotateWhileASyncFails(home, R.id.sync_info);
    }

    @Test
    public void theClassTimetableShowsDaysByPeriodWithTheBreak() {
        ActivityHome home = logIn("stu01", "claret@01");
        FragmentTimetable screen = openTile(home, "Class Timetable", FragmentTimetable.class);
        RecyclerView table = screen.getView().findViewById(R.id.timetable);
        waitFor(() -> table.getAdapter() != null);
        // There are seven periods, and both day columns show "-" for period 3 and "Break" for
        // period 4.
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7"), texts(table, R.id.txt_period));
        assertEquals(List.of("English", "Maths", "-", "Break", "Science", "Hindi", "GK"), texts(table, R.id.txt1));
        assertEquals(List.of("PT", "Library", "-", "Break", "Music", "Games", "Maths"), texts(table, R.id.txt6));
        rotateWhileASyncFails(home, R.id.sync_info);
    }

    /** Taps the dashboard tile with that title and returns the screen it opens. */
    static <T extends Fragment> T openTile(ActivityHome home, String title, Class<T> type) {
        GridView grid = view(home, R.id.grid_view);
        // Clicks every tile whose title matches, not just the first.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridIcon) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        // A one-element array lets the lambda store the fragment it found, since a lambda cannot
        // assign a local variable.
        Fragment[] shown = new Fragment[1];
        // The condition holds only once the content frame holds a fragment of the wanted type
        // whose view has been created, so the returned screen can be queried at once.
        waitFor(() -> type.isInstance(shown[0] = home.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                && shown[0].getView() != null);
        return type.cast(shown[0]);
    }

    /** Taps the date and picks that day in the date picker (month from 0). */
    static void pickDay(FragmentHomeworks screen, int year, int month, int day) {
        screen.getView().findViewById(R.id.cal_lyt).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is passed as is, unlike CircularsNewsTest's pickDate, which subtracts 1.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Pulls the list down as a user would (the refresh listener the screen set). */
    static void refresh(Fragment screen) {
        try {
            // Reads the listener the screen registered from SwipeRefreshLayout's private mListener
            // field and calls onRefresh, running the screen's refresh code without a swipe
            // gesture.
            java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            SwipeRefreshLayout layout = screen.getView().findViewById(R.id.swiperefresh);
            ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an AssertionError instead of a
            // checked exception every caller would have to declare.
            throw new AssertionError(e);
        }
        idle();
    }

    static long millis(LocalDate day) {
        // Gives midnight at the start of the day in the system zone, in epoch milliseconds, the
        // form the calendar view's event queries take here.
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The laid-out row of a list at that position. */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 5000 pixels makes the RecyclerView bind a holder for
        // each position that fits in that height; findViewHolderForAdapterPosition has none for
        // the others.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the view with that id in each row that has one. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Goes by the adapter's item count and lays the list out through row, so it does not
        // depend on which children were already attached.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = row(list, i).findViewById(id);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }
}
