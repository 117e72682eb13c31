/*
 * Robolectric tests of the leave request screen: the list, applying for leave, checks on the dates
 * and sessions, and rotation after a request fails. Each test opens the list from the dashboard
 * tile, uses the floating add button and fills the spinners or the date picker. The tests check
 * the error texts on screen as well as the stub server's leaveRequests rows for STUDENTID 8444. A
 * refused request leaves those rows at the one request that was already there.
 */
package com.alsania;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.view.activities.ActivityHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubs.server.SchoolServer;

public class LeaveTest extends AppTestCase {

    @Test
    public void theLeaveRequestTileListsThePupilsRequests() {
        ActivityHome home = openLeaveRequests();
        // Each row lists from date, from session, to date, to session, reason and status.
        assertEquals(List.of(List.of("From : 04/09/2026", "Forenoon", "To : 05/09/2026", "Afternoon", "Sick", "Approved")),
                rows(home));
    }

    @Test
    public void theNewLeaveScreenRotatedBeforeItsFailedRequestsEndDoesNotCrash() {
        ActivityHome home = openLeaveRequests();
        // With the server stopped, the form's requests fail, and the test passes simply by
        // rotating without an exception.
        SchoolServer.stop();
        view(home, R.id.floating_add_leave_request).performClick();
        // Running the pending transactions puts the new leave form in place before the rotation.
        home.getSupportFragmentManager().executePendingTransactions();
        rotate(home);
    }

    @Test
    public void anAppliedLeaveIsSentAndThenListed() {
        ActivityHome home = openLeaveRequests();
        tap(home, R.id.floating_add_leave_request);
        waitFor(() -> ((Spinner) view(home, R.id.spinner_reason_leave)).getAdapter() != null);
        // The from date defaults to today, formatted as dd/MM/yyyy.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(today, text(home, R.id.tv_from_date_leave));
        ((Spinner) view(home, R.id.spinner_to_session_leave)).setSelection(1);
        ((Spinner) view(home, R.id.spinner_reason_leave)).setSelection(2);
        // Index 1 of the to-session spinner is Afternoon and index 2 of the reason spinner is
        // Travel, as the row expected below shows.
        idle();
        tap(home, R.id.btn_send_request_leave);
        waitFor(() -> lastDialogText().equals("Leave Request sent Successfully..."));
        // The success dialog is dismissed before going back to the list.
        ShadowDialog.getLatestDialog().dismiss();
        home.onBackPressed();
        // The new request comes first in the list, with status Pending.
        waitFor(() -> rows(home).size() == 2);
        assertEquals(List.of("From : " + today, "Forenoon", "To : " + today, "Afternoon", "Travel", "Pending"), rows(home).get(0));
    }

    @Test
    public void aToDateBeforeTheFromDateIsRefusedWithTheCodesMessage() {
        ActivityHome home = openLeaveRequests();
        tap(home, R.id.floating_add_leave_request);
        waitFor(() -> ((Spinner) view(home, R.id.spinner_reason_leave)).getAdapter() != null);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        tap(home, R.id.tv_from_date_leave);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence the minus 1.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The from date is now tomorrow while the to date is still today, so the to date falls
        // before the from date and is refused.
        tap(home, R.id.btn_send_request_leave);
        assertEquals(View.VISIBLE, view(home, R.id.tv_error_to_date_leave).getVisibility());
        assertEquals("* Please select valid To date", text(home, R.id.tv_error_to_date_leave));
        // The count stays at one, so the refused request never reached the server.
        assertEquals(1, server.where("leaveRequests", "STUDENTID", "8444").size());
    }

    @Test
    public void aToSessionBeforeTheFromSessionOnOneDayIsRefused() {
        ActivityHome home = openLeaveRequests();
        tap(home, R.id.floating_add_leave_request);
        waitFor(() -> ((Spinner) view(home, R.id.spinner_reason_leave)).getAdapter() != null);
        ((Spinner) view(home, R.id.spinner_from_session_leave)).setSelection(1);
        ((Spinner) view(home, R.id.spinner_reason_leave)).setSelection(2);
        // Afternoon as the from session with the default Forenoon to session on the same day puts
        // the end before the start, so the send is refused.
        idle();
        tap(home, R.id.btn_send_request_leave);
        assertEquals(View.VISIBLE, view(home, R.id.tv_error_to_session_leave).getVisibility());
        assertEquals("Please select valid session", text(home, R.id.tv_error_to_session_leave));
        assertEquals(1, server.where("leaveRequests", "STUDENTID", "8444").size());
    }

    /** Logs in as stu01 and taps the dashboard's "Leave Request" tile; returns when the list has loaded. */
    private ActivityHome openLeaveRequests() {
        ActivityHome home = logIn("stu01", "claret@01");
        GridView grid = view(home, R.id.grid_view);
        int tile = StartTest.tiles(grid).indexOf("Leave Request");
        grid.getAdapter().getView(tile, null, grid).performClick();
        idle();
        // The helper returns only once at least one leave request row is shown.
        waitFor(() -> !rows(home).isEmpty());
        return home;
    }

    /** The texts of each shown leave request row. */
    private static List<List<String>> rows(ActivityHome home) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.recycler_view_leave);
        // Only laid-out rows are read, and a missing list yields an empty list for the waits to
        // poll.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<String> texts = new ArrayList<>();
            for (int id : new int[] {R.id.textViewDateFrom, R.id.textViewSessionFrom, R.id.textViewDateTo,
                    R.id.textViewSessionTo, R.id.textViewReason, R.id.textViewStatus}) {
                texts.add(((TextView) row.findViewById(id)).getText().toString());
            }
            rows.add(texts);
        }
        return rows;
    }

    private static String text(ActivityHome home, int id) {
        return ((TextView) view(home, id)).getText().toString();
    }
}
