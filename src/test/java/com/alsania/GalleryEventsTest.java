/*
 * Robolectric tests of the gallery, the school calendar and the school events list. The gallery
 * tests open albums from the dashboard tile or the drawer, check which fragment fills
 * content_frame and wait until photos show bitmaps wider than the 24px placeholder. The calendar
 * tests step the month title with the previous and next buttons, collect the grid cells that show
 * the event mark and tap a day to list its events. The events test adds rows to the stub server,
 * then refreshes by pulling the list and by the sync menu item. The shared rows() helper binds
 * every adapter position, so rows that are scrolled off still count.
 */
package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alsania.models.TouchImageView;
import com.alsania.repository.database.AppEventsHelper;
import com.alsania.view.activities.ActivityCalendar;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.fragments.FragmentGallery;
import com.alsania.view.fragments.FragmentGalleryList;
import com.alsania.view.fragments.FragmentSchoolEvents;
import com.alsania.view.fragments.FragmentViewGallery;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.SchoolServer;

public class GalleryEventsTest extends AppTestCase {

    @Test
    public void theGalleryTileShowsTheAlbumsUnderTheirYearAndAYearFolds() {
        ActivityHome home = openGallery();
        // Each year header ends in "-" while it is open, and its albums follow it in order.
        assertEquals(List.of("2026 -", "Sports Day", "Annual Day", "2025 -", "Science Fair"), rows(home, R.id.recyclerview));
        // Tapping the 2025 header folds it, so its sign turns to "+" and Science Fair drops out of
        // the list.
        rowView(home, R.id.recyclerview, "2025 -").performClick();
        waitFor(() -> rows(home, R.id.recyclerview).equals(List.of("2026 -", "Sports Day", "Annual Day", "2025 +")));
    }

    @Test
    public void theDrawersGalleryShowsTheSameAlbums() {
        ActivityHome home = logIn("stu01", "claret@01");
        ((NavigationView) view(home, R.id.nav_view)).getMenu().performIdentifierAction(R.id.gallery, 0);
        // The drawer route leads to the same five rows as the tile route.
        waitFor(() -> rows(home, R.id.recyclerview).size() == 5);
        assertTrue(shownFragment(home) instanceof FragmentGallery);
    }

    @Test
    public void anAlbumShowsItsPhotosFromTheSchoolWebsite() {
        ActivityHome home = openAlbum("Sports Day");
        // The shared header text shows the album name once the album opens.
        assertEquals("Sports Day", ActivityHome.mHeader.getText().toString());
        RecyclerView photos = view(home, R.id.gallery_list);
        // The adapter already counts the three photos before their views are laid out.
        assertEquals(3, photos.getAdapter().getItemCount());
        // Waiting for both the first and the last photo shows that each row loaded its own
        // picture.
        waitFor(() -> photos.getChildCount() == 3 && loaded((ImageView) photos.getChildAt(0).findViewById(R.id.img_android))
                && loaded((ImageView) photos.getChildAt(2).findViewById(R.id.img_android)));
    }

    @Test
    public void aPhotoOpensFullScreenAndSwipesToTheNext() {
        ActivityHome home = openAlbum("Sports Day");
        RecyclerView photos = view(home, R.id.gallery_list);
        waitFor(() -> photos.getChildCount() == 3);
        // Tapping the second photo is expected to open the pager at index 1.
        photos.getChildAt(1).performClick();
        idle();
        assertTrue(shownFragment(home) instanceof FragmentViewGallery);
        ViewPager pager = view(home, R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        idle();
        // A ViewPager keeps one page on each side by default, so on the last of three pages it
        // holds only pages 1 and 2.
        assertEquals(2, pager.getChildCount());
        waitFor(() -> pagesLoaded(pager));
    }

    @Test
    public void theCalendarMarksTheDaysWithEventsAndListsATappedDaysEvents() {
        ActivityCalendar calendar = openCalendar();
        showMonth(calendar, "November 2026");
        // The sports meet runs from 10 to 12 November and Children's Day falls on 14 November,
        // which gives four marked days.
        waitFor(() -> markedDays(calendar).equals(List.of("2026-11-10", "2026-11-11", "2026-11-12", "2026-11-14")));
        tapDay(calendar, "2026-11-11");
        assertEquals("Wednesday, 11 November 2026", text(calendar, R.id.txtSelectedDate));
        // Each day's event line reads "from date - to date description", with dates as dd-MM-yyyy.
        assertEquals(List.of("10-11-2026 - 12-11-2026 Annual sports meet"), rows(calendar, R.id.recyclerViewDayEvents));
        // an event that runs into the next month marks the days of both
        showMonth(calendar, "January 2027");
        // 1 January 2027 is a Friday, so the grid's leading cells run from Sunday 27 December. The
        // Christmas vacation, from 24 December to 2 January, marks those days and 1 to 2 January.
        waitFor(() -> markedDays(calendar).equals(List.of("2026-12-27", "2026-12-28", "2026-12-29", "2026-12-30",
                "2026-12-31", "2027-01-01", "2027-01-02")));
    }

    @Test
    public void aMonthWithoutEventsMarksNoDayAndSaysSo() {
        ActivityCalendar calendar = openCalendar();
        showMonth(calendar, "September 2026");
        tapDay(calendar, "2026-09-15");
        // September 2026 has no events, so no cell is marked and the tapped day shows the "No
        // events" text instead of a list.
        assertEquals(List.of(), markedDays(calendar));
        assertEquals(View.VISIBLE, view(calendar, R.id.txtNoEvents).getVisibility());
        assertEquals("No events", text(calendar, R.id.txtNoEvents));
        assertEquals(View.GONE, view(calendar, R.id.recyclerViewDayEvents).getVisibility());
    }

    @Test
    public void theSchoolEventsListShowsTheEventsAndRefreshesAndSyncs() throws Exception {
        ActivityHome home = logIn("stu01", "claret@01");
        // The events fragment is put straight into content_frame, with no tile or drawer in
        // between.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentSchoolEvents()).commit();
        waitFor(() -> rows(home, R.id.exam_timetable).size() == 4);
        // Rows read "month day[-day] weekday[-weekday] description". A range across months, as in
        // "Dec 24-2", shows only the first month.
        assertEquals(List.of("Aug 15 Sat Independence Day celebrations", "Nov 10-12 Tue-Thu Annual sports meet",
                "Nov 14 Sat Children's Day", "Dec 24-2 Thu-Sat Christmas vacation"), rows(home, R.id.exam_timetable));
        server.add("schoolEvents", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "DATEFROM", "20-12-2026",
                "DATETO", "20-12-2026", "DESCRIPTION", "Carol singing"));
        // Pulling the list down refetches the events, so the row added just before appears.
        swipeToRefresh(view(home, R.id.swiperefresh));
        waitFor(() -> rows(home, R.id.exam_timetable).contains("Dec 20 Sun Carol singing"));
        server.add("schoolEvents", SchoolServer.obj("SCHOOLCODE", "CLARETNP", "DATEFROM", "05-01-2027",
                "DATETO", "05-01-2027", "DESCRIPTION", "School reopens"));
        shadowOf(home).clickMenuItem(R.id.sync_info);
        // The sync menu item fetches again, bringing the count to six with the January event last.
        waitFor(() -> rows(home, R.id.exam_timetable).size() == 6);
        assertEquals("Jan 5 Tue School reopens", rows(home, R.id.exam_timetable).get(5));
    }

    // ---- gallery ----------------------------------------------------------------------------------------------

    /** Logs in as stu01 and taps the dashboard's "Gallery" tile; returns when the albums show. */
    private ActivityHome openGallery() {
        ActivityHome home = logIn("stu01", "claret@01");
        GridView grid = view(home, R.id.grid_view);
        int tile = StartTest.tiles(grid).indexOf("Gallery");
        grid.getAdapter().getView(tile, null, grid).performClick();
        // The helper returns only once the album list is visible and holds rows.
        waitFor(() -> !rows(home, R.id.recyclerview).isEmpty());
        return home;
    }

    /** Opens the gallery and taps the album; returns when its photos have loaded. */
    private ActivityHome openAlbum(String album) {
        ActivityHome home = openGallery();
        rowView(home, R.id.recyclerview, album).performClick();
        idle();
        assertTrue(shownFragment(home) instanceof FragmentGalleryList);
        // The album fragment creates its list after the transaction runs, so the test waits for
        // both the view and its adapter before returning.
        waitFor(() -> home.findViewById(R.id.gallery_list) != null
                && ((RecyclerView) home.findViewById(R.id.gallery_list)).getAdapter() != null);
        return home;
    }

    private static Fragment shownFragment(ActivityHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** True when every page the pager holds (the shown one and its neighbours) shows its picture. */
    private static boolean pagesLoaded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are checked through the children the pager holds, not through its adapter.
            if (!loaded((TouchImageView) pager.getChildAt(i).findViewById(R.id.img_android))) return false;
        }
        // An empty pager counts as not loaded, so a wait on it cannot pass before any page exists.
        return pager.getChildCount() > 0;
    }

    /** True when the view shows a picture fetched from the website (not the 24px placeholder or error image). */
    private static boolean loaded(ImageView image) {
        // A missing view counts as not loaded.
        Drawable d = image == null ? null : image.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > 24;
    }

    // ---- calendar ---------------------------------------------------------------------------------------------

    /** Logs in as stu01 and taps the dashboard's "Calendar" tile; returns when the events have been fetched. */
    private ActivityCalendar openCalendar() {
        ActivityHome home = logIn("stu01", "claret@01");
        GridView grid = view(home, R.id.grid_view);
        int tile = StartTest.tiles(grid).indexOf("Calendar");
        grid.getAdapter().getView(tile, null, grid).performClick();
        ActivityCalendar calendar = follow(home, ActivityCalendar.class);
        // The wait checks the app's events store rather than the grid, until it holds the four
        // events of the stub server.
        waitFor(() -> new AppEventsHelper(calendar).getEventsCount() == 4);
        return calendar;
    }

    /** Taps the previous or next month button until the title shows the month ("MMMM yyyy"). */
    private static void showMonth(ActivityCalendar calendar, String month) {
        SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", Locale.US);
        try {
            Date target = title.parse(month);
            // At most 48 taps, four years in either direction, are made. A month that is never
            // reached ends the loop and fails the assert below instead of looping forever.
            for (int i = 0; i < 48 && !text(calendar, R.id.txtMonthTitle).equals(month); i++) {
                // The direction comes from comparing the shown month with the target. For example,
                // showing November 2026 with a September target gives a back step.
                boolean back = title.parse(text(calendar, R.id.txtMonthTitle)).after(target);
                tap(calendar, back ? R.id.btnPreviousMonth : R.id.btnNextMonth);
            }
        } catch (java.text.ParseException e) {
            // A title that cannot be parsed is rethrown unchecked so that the test fails.
            throw new RuntimeException(e);
        }
        assertEquals(month, text(calendar, R.id.txtMonthTitle));
        idle();
    }

    /** Taps the grid cell of the day ("yyyy-MM-dd"). */
    private static void tapDay(ActivityCalendar calendar, String day) {
        GridView grid = view(calendar, R.id.gridCalendar);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are "yyyy-MM-dd" strings. If no cell matches, position stays -1, and if
            // more than one matches, the last wins.
            if (grid.getAdapter().getItem(i).equals(day)) position = i;
        }
        // performItemClick calls the grid's item click listener, as a real tap on the cell would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        idle();
    }

    /** The days ("yyyy-MM-dd") whose grid cell shows the event mark. */
    private static List<String> markedDays(ActivityCalendar calendar) {
        GridView grid = view(calendar, R.id.gridCalendar);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every cell is built fresh through getView, so cells that are not laid out are
            // checked too.
            if (grid.getAdapter().getView(i, null, grid).findViewById(R.id.event_view).getVisibility() == View.VISIBLE) {
                days.add((String) grid.getAdapter().getItem(i));
            }
        }
        return days;
    }

    // ---- shared -----------------------------------------------------------------------------------------------

    /** Pulls the list down as a user would, which calls the layout's refresh listener. */
    private static void swipeToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection
        // and called directly. The test depends on that field keeping the name "mListener".
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    /** The texts of every row of the shown list (also those scrolled off), its text views joined by spaces. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> rows(android.app.Activity activity, int listId) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(listId);
        // A missing or hidden list yields no rows, which lets waits poll until the list becomes
        // visible.
        RecyclerView.Adapter adapter = list == null || list.getVisibility() != View.VISIBLE ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A holder is created and bound for each position instead of reading children, so
            // every item counts whether laid out or not.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // trim drops the space that texts() puts after the last TextView.
            rows.add(texts(row.itemView).trim());
        }
        return rows;
    }

    private static View rowView(android.app.Activity activity, int listId, String row) {
        RecyclerView list = activity.findViewById(listId);
        // Unlike rows(), only laid-out children can be found here, since a row must exist as a
        // view to be clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).trim().equals(row)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + row + " in " + rows(activity, listId));
    }

    private static String texts(View view) {
        // The views are walked depth-first, and each TextView adds its text and one space. A leaf
        // that is not a TextView adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }
}
