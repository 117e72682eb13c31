/*
 * Robolectric tests of the pupil's message screens after logging in as stu01. They cover the paged
 * message list with search and unread marking, the full-message view, and the scheduled sync job
 * with its notification. They also cover the date-picked daily message list, the two-way messages
 * read from Firestore, and the push tags set at login and cleared at logout. Shared helpers open
 * the list and wait for its first page of five (`openMessages`), read a row through its adapter
 * (`rowText`), run the sync job and return its notification (`runSync`), and choose a day in the
 * date picker (`pickDay`).
 */
package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.apputil.AppUtils;
import com.alsania.models.GridIcon;
import com.alsania.models.Messages;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.service.SmartSchoolJobService;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityMessages;
import com.alsania.view.activities.ActivityMessagesHoly;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.ActivityViewFullMessage;
import com.alsania.view.activities.ActivityViewTwoMessage;
import com.alsania.view.activities.TwoWayMessagesActivity;
import com.alsania.view.fragments.FragmentDashBoard;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import stubs.server.SchoolServer;

public class MessagesTest extends AppTestCase {

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the default locale is. The result is used as
        // SMSSENTDATE for stub messages and, with "%" appended, as a date prefix in unread-count
        // queries.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private ActivityMessagesHoly openMessages(ActivityHome home) {
        // The toolbar's message icon is tapped as a menu item, and the activity it starts is then
        // followed.
        shadowOf(home).clickMenuItem(R.id.menu_message_notification);
        ActivityMessagesHoly messages = follow(home, ActivityMessagesHoly.class);
        RecyclerView list = view(messages, R.id.recycler_view);
        // The list is ready only once the adapter exists and holds the first page of exactly five
        // messages.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        return messages;
    }

    /** The text of a row as the list's adapter shows it. */
    @SuppressWarnings("unchecked")
    private static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder is created and bound, so any adapter position can be read, even one that
        // is not laid out on screen.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theToolbarIconOpensTheNewestFiveMessagesMarksThemReadAndSearchFilters() {
        ActivityHome home = logIn("stu01", "claret@01");
        Context context = RuntimeEnvironment.getApplication();
        // An unread local message for pupil 8444, dated today, lets the test check that opening
        // the list marks everything read.
        new AppMessagesHelper(context).addMessage(new Messages("77", "Old unread", today() + " 08:00:00", 1, "CLARETNP", "8444"));
        // A pending message notification is posted so that the test can assert it is cancelled
        // when the list opens.
        AppUtils.showMessageNotification(context, "St Claret", "1 new message", 1, new Intent(context, ActivityMessages.class));
        ActivityMessagesHoly messages = openMessages(home);
        RecyclerView list = view(messages, R.id.recycler_view);
        assertEquals(0, new AppMessagesHelper(context).getUnreadMessagesCountByStudent("8444"));
        // Notification id 102 is the one `runSync` also waits for.
        assertNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102));
        // Row 0 is expected to be the newest message, which the date check on the next line
        // confirms.
        assertEquals("General", rowText(list, 0, R.id.tv_to));
        assertEquals("2026-12-09 14:05:30", rowText(list, 0, R.id.tv_date_time));
        ((SearchView) ((Toolbar) view(messages, R.id.toolbar_messages)).getMenu()
                .findItem(R.id.menuItemSearch).getActionView())
                .setQuery("birthday", false);
        // Setting the query does not filter synchronously; idling lets the filter run before the
        // count is read.
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Happy birthday, Ravi! Best wishes from St Claret.", rowText(list, 0, R.id.tvMessage));
    }

    @Test
    public void theListEndLoadsTheNextFiveAndStopsWhenNoneAreLeft() {
        ActivityMessagesHoly messages = openMessages(logIn("stu01", "claret@01"));
        RecyclerView list = view(messages, R.id.recycler_view);
        // Scrolling 8000 pixels goes past the end of the five rows, which is what asks for the
        // next page.
        list.scrollBy(0, 8000);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Seven messages reach this pupil: five, then the two oldest; the class VIII one and the other pupil's are not shown.
        assertEquals("Parent-teacher meeting on Saturday at 10 am.", rowText(list, 6, R.id.tvMessage));
        assertEquals("Announcement Parents", rowText(list, 5, R.id.tv_to));
        assertEquals("BirthdayWishes", rowText(list, 2, R.id.tv_to));
        // A second scroll past the end must not add rows: once idle, the count is still seven.
        list.scrollBy(0, 8000);
        idle();
        waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void tappingAMessageOpensItInFull() {
        ActivityMessagesHoly messages = openMessages(logIn("stu01", "claret@01"));
        RecyclerView list = view(messages, R.id.recycler_view);
        // Position 2 is the BirthdayWishes row, as the paging test also shows. It lies within the
        // first page, so its holder is laid out and can be clicked.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ActivityViewFullMessage full = follow(messages, ActivityViewFullMessage.class);
        assertEquals("BirthdayWishes", ((TextView) view(full, R.id.tv_title)).getText().toString());
        assertEquals("2026-12-05 07:00:00", ((TextView) view(full, R.id.tv_date_time)).getText().toString());
        assertEquals("Happy birthday, Ravi! Best wishes from St Claret.", ((TextView) view(full, R.id.tv_message)).getText().toString());
        // Checks which drawable resource the message image's background was created from, not just
        // that it has one.
        assertEquals(R.drawable.img_birthday, shadowOf(view(full, R.id.img_message).getBackground()).getCreatedFromResId());
    }

    /** Runs the sync job as the scheduler would and returns the message notification it posts. */
    private Notification runSync() {
        SmartSchoolJobService service = Robolectric.setupService(SmartSchoolJobService.class);
        // Null JobParameters are passed; the job is started directly instead of through the
        // scheduler.
        service.onStartJob(null);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waiting for the notification alone is not enough, because the job may still be storing
        // other pupils' messages; hence the second wait.
        waitFor(() -> shadowOf(manager).getNotification(102) != null);
        waitFor(() -> AppUtils.CAN_SYNC_DATA); // the job has been through every stored pupil
        return shadowOf(manager).getNotification(102);
    }

    @Test
    public void theScheduledSyncStoresTodaysMessageAndNotifies() {
        ActivityHome home = logIn("stu01", "claret@01");
        JobScheduler scheduler = (JobScheduler) home.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Logging in is expected to have scheduled job 101 for the sync service.
        assertEquals(SmartSchoolJobService.class.getName(), scheduler.getPendingJob(101).getService().getClassName());
        // A class-957 message with no StudentId, dated today, is the one new message the sync
        // should find for this pupil.
        server.add("messages", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "ID", "1300", "ClassId", "957", "StudentId", "",
                "TEMPLATE", "General", "SMSSENTDATE", today(), "ENDTIME", "08:30:00", "CONTENT", "Fees due this week."));
        Notification notification = runSync();
        assertEquals("1 new message", shadowOf(notification).getContentText().toString());
        assertEquals(1, new AppMessagesHelper(home).getUnreadMessagesCountByDate("8444", today() + "%"));
        // The badge count in the "badge" preferences must match the single new message.
        assertEquals(1, home.getSharedPreferences("badge", Context.MODE_PRIVATE).getInt("count", 0));
        // The notification's content intent is inspected for the activity it would launch, without
        // sending it.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityMessages.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void theSyncNotificationOpensTodaysMessagesAndTheDatePickerShowsAnotherDay() {
        logIn("stu01", "claret@01");
        // ClassId is empty here, unlike the previous test, and the message is still expected to
        // reach this pupil.
        server.add("messages", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "ID", "1300", "ClassId", "", "StudentId", "",
                "TEMPLATE", "General", "SMSSENTDATE", today(), "ENDTIME", "08:30:00", "CONTENT", "Fees due this week."));
        Intent opens = shadowOf(runSync().contentIntent).getSavedIntent();
        // The activity is built with the notification's own intent, so any extras it carries are
        // honoured.
        ActivityMessages messages = Robolectric.buildActivity(ActivityMessages.class, opens).setup().get();
        ListView list = view(messages, R.id.lst_message_group);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Fees due this week.", ((Messages) list.getAdapter().getItem(0)).getMessage());
        pickDay(messages, 2026, 12, 3);
        // After December 3 is picked, the list must swap to that day's single message, which
        // starts with "Your ward".
        waitFor(() -> list.getAdapter().getCount() == 1 && ((Messages) list.getAdapter().getItem(0)).getMessage().startsWith("Your ward"));
        // The date label uses dd-MM-yyyy, so 2026-12-03 shows as "03-12-2026".
        assertEquals("03-12-2026", ((TextView) view(messages, R.id.txtMessageDate)).getText().toString());
        shadowOf(messages).clickMenuItem(R.id.sync_info);
        // The sync-info action shows a dialog; the wait ends once that dialog exists and has
        // closed again, and the picked day's list is still shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aDayWithoutMessagesSaysSo() {
        logIn("stu01", "claret@01");
        ActivityMessages messages = Robolectric.buildActivity(ActivityMessages.class).setup().get();
        TextView none = view(messages, R.id.txtMessageInfo);
        // With no messages dated today, the info text becomes visible.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        pickDay(messages, 2026, 12, 9);
        // December 9 has messages, so the info text hides.
        waitFor(() -> none.getVisibility() == View.GONE);
        messages.onRefresh(); // the swipe
        idle();
        // Picking December 6 after the refresh checks that an empty day shows the info text and
        // hides the list again.
        pickDay(messages, 2026, 12, 6);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(messages, R.id.lst_message_group).getVisibility());
    }

    /**
     * Months are passed 1-based and converted for DatePicker, which counts from 0. For example,
     * `pickDay(m, 2026, 12, 3)` calls `updateDate(2026, 11, 3)`. Confirming with the positive
     * button and idling lets the list reload for the chosen day.
     */
    private static void pickDay(ActivityMessages messages, int year, int month, int day) {
        tap(messages, R.id.cal_lyt);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void twoWayMessagesListThePupilsMessagesAndOneShowsItsUpdates() {
        ActivityHome home = logIn("stu01", "claret@01");
        // The documents come from here, the test: nothing in the app writes them.
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        // Two messages are seeded: m1 is for this pupil (8444) and m2 for another pupil (8445),
        // whose message must not be listed.
        store.collection("TwoWayMessages_CLARETNP").add(Map.of("messageId", "m1", "studentId", "8444",
                "title", "Bus route", "message", "Please change the pick-up point.", "dateTime", "2026-12-10 09:00:00"));
        store.collection("TwoWayMessages_CLARETNP").add(Map.of("messageId", "m2", "studentId", "8445",
                "title", "Other pupil", "message", "Not for stu01.", "dateTime", "2026-12-11 09:00:00"));
        // m1 gets two updates and m2 one. Only m1's two are expected on the detail screen.
        store.collection("TwoWayUpdates_CLARETNP").add(Map.of("messageId", "m1", "update", "Request received.", "dateTime", "2026-12-10 10:00:00"));
        store.collection("TwoWayUpdates_CLARETNP").add(Map.of("messageId", "m1", "update", "Pick-up point changed.", "dateTime", "2026-12-12 10:00:00"));
        store.collection("TwoWayUpdates_CLARETNP").add(Map.of("messageId", "m2", "update", "Other.", "dateTime", "2026-12-13 10:00:00"));
        FragmentDashBoard dashboard = (FragmentDashBoard) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The dashboard's grid handler is called directly, with position 0 and a throwaway View
        // standing in for the tapped cell.
        dashboard.onGridItemClick(new GridIcon(R.drawable.ic_round_item_two_message, "Two-way Messages"), 0, new View(home));
        TwoWayMessagesActivity twoWay = follow(home, TwoWayMessagesActivity.class);
        RecyclerView list = view(twoWay, R.id.recyclerViewTwoWayMessages);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bus route", rowText(list, 0, R.id.textViewMessageTitle));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityViewTwoMessage message = follow(twoWay, ActivityViewTwoMessage.class);
        assertEquals("Please change the pick-up point.", ((TextView) view(message, R.id.textViewMessage)).getText().toString());
        RecyclerView updates = view(message, R.id.recyclerViewUpdates);
        waitFor(() -> updates.getAdapter() != null);
        assertEquals(2, updates.getAdapter().getItemCount());
        // Row 0 holds the later update (12 December), so updates are expected newest first.
        assertEquals("Pick-up point changed.", rowText(updates, 0, R.id.textViewUpdate));
    }

    @Test
    public void thePushTagsNameThePupilAndAreClearedOnLogout() {
        ActivityHome home = logIn("stu01", "claret@01");
        // The tags identify school, pupil and class exactly, with no other keys.
        assertEquals(Map.of("school_code", "CLARETNP", "student_id", "8444", "class_id", "957"), OneSignal.TAGS);
        ((NavigationView) view(home, R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonARemove).performClick();
        idle();
        // The tags map is used as the failure message, so any leftover tags are shown.
        assertTrue(OneSignal.TAGS.toString(), OneSignal.TAGS.isEmpty());
        // Logout is expected to end on the registration screen.
        follow(home, ActivityRegistration.class);
    }
}
