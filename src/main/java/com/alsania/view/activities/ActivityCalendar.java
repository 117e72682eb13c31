/*
 * Shows a month grid built by CalendarAdapter, marks the days that events cover and lists the
 * events of the tapped day. refreshMonth pins the month to its 1st, has the adapter rebuild the
 * static CalendarAdapter.day_string, then loadMonthEvents sends LoadEvents for the span from the
 * grid's first to last cell. onEventsLoaded refills the static
 * CalendarCollection.date_collection_arr with one entry per covered day, and showDayEvents filters
 * mMonthEvents for mSelectedDay. downloadEvents sends LoadOfflineEvents: onDownloadEventsLoaded
 * shows and hides a progress dialog, and onOfflineEventsLoaded replaces the AppEventsHelper table
 * and reloads the month. Two date forms meet here: the grid's "yyyy-MM-dd" and the events'
 * "dd-MM-yyyy".
 */
package com.alsania.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.CalendarAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.CalendarCollection;
import com.alsania.asyncprocesses.LoadEvents;
import com.alsania.listeners.EventsListener;
import com.alsania.models.Events;
import com.alsania.offline.asyncprocesses.LoadOfflineEvents;
import com.alsania.offline.listeners.DownloadEventsListener;
import com.alsania.offline.listeners.OfflineEventsListener;
import com.alsania.repository.database.AppEventsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The school calendar (dashboard tile "Calendar"): a month grid (CalendarAdapter) marking the days that have events
 * from the local Events table, previous/next month, and the events of a tapped day. The table is filled from
 * Events.php (LoadOfflineEvents) when it is empty or on "Sync".
 */
public class ActivityCalendar extends AppCompatActivity implements EventsListener, OfflineEventsListener,
        DownloadEventsListener {

    public static final String MODULE = "ActivityCalendar";
    public static String TAG = "";

    private static final String EVENTS_URL = "https://www.school-portal.example/Mobileapp/Events.php?";

    private Activity mActivity;
    private Context mContext;
    private Dialog mDialog;
    private GregorianCalendar mMonthCalendar;
    private CalendarAdapter mCalendarAdapter;
    private GridView mGridCalendar;
    private TextView mTxtMonthTitle, mTxtSelectedDate, mTxtNoEvents;
    private RecyclerView mRecyclerViewDayEvents;
    /**
     * The events last given to onEventsLoaded, the source for both the grid marks and the day
     * list; it starts empty, so a day list shown before any load is empty.
     */
    private ArrayList<Events> mMonthEvents = new ArrayList<>();
    /** The tapped day, "yyyy-MM-dd" as in CalendarAdapter.day_string. */
    private String mSelectedDay;

    /**
     * Matches the entries of CalendarAdapter.day_string; Locale.US keeps the digits fixed whatever
     * the device locale.
     */
    private final SimpleDateFormat mGridFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Matches event dates and is also the form of the dates stored into CalendarCollection.
     */
    private final SimpleDateFormat mEventFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mContext = this;
        mActivity = this;
        initUI();

        // The grid opens on the current month, with today as the first selected day.
        mMonthCalendar = new GregorianCalendar();
        mSelectedDay = mGridFormat.format(mMonthCalendar.getTime());
        // The list is static and outlives the activity, so marks left by an earlier visit are
        // dropped first; onEventsLoaded later refills this same list rather than replacing it.
        CalendarCollection.date_collection_arr.clear();
        mCalendarAdapter = new CalendarAdapter(mContext, mMonthCalendar, CalendarCollection.date_collection_arr);
        mGridCalendar.setAdapter(mCalendarAdapter);
        // Must follow the adapter's creation, since refreshMonth calls refreshDays and reads
        // day_string.
        refreshMonth();

        // Only an empty table starts a download on opening; otherwise a new download happens only
        // from the Sync menu item.
        if (new AppEventsHelper(mContext).getEventsCount() == 0) {
            downloadEvents();
        }
    }

    private void initUI() {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        Toolbar toolbar = findViewById(R.id.toolbarCalendar);
        toolbar.setTitle(getResources().getString(R.string.lbl_calendar));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mGridCalendar = findViewById(R.id.gridCalendar);
        mTxtMonthTitle = findViewById(R.id.txtMonthTitle);
        mTxtSelectedDate = findViewById(R.id.txtSelectedDate);
        mTxtNoEvents = findViewById(R.id.txtNoEvents);
        mRecyclerViewDayEvents = findViewById(R.id.recyclerViewDayEvents);
        mRecyclerViewDayEvents.setLayoutManager(new LinearLayoutManager(mContext));
        Button btnPrevious = findViewById(R.id.btnPreviousMonth);
        Button btnNext = findViewById(R.id.btnNextMonth);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GregorianCalendar carries the year as well, e.g. 1 January 2024 minus one month
                // is 1 December 2023; refreshMonth then redraws.
                mMonthCalendar.add(GregorianCalendar.MONTH, -1);
                refreshMonth();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonthCalendar.add(GregorianCalendar.MONTH, 1);
                refreshMonth();
            }
        });
        mGridCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the static day_string list that the grid is drawn from, so the
                // tapped cell's "yyyy-MM-dd" string becomes the selection.
                mSelectedDay = CalendarAdapter.day_string.get(position);
                mCalendarAdapter.setSelected(view, position);
                showDayEvents();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Sync item from menu_sync downloads all events again.
        if (item.getItemId() == R.id.sync_info) {
            downloadEvents();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the month of mMonthCalendar and loads the stored events of the days the grid shows. */
    private void refreshMonth() {
        TAG = "refreshMonth";
        Log.d(MODULE, TAG);
        // Pinning the day to 1 keeps the month steps and the fallback selection on the 1st of the
        // shown month.
        mMonthCalendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
        mTxtMonthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(mMonthCalendar.getTime()));
        // Rebuilds day_string for the new month; the contains check and loadMonthEvents below read
        // that list, so this must come first.
        mCalendarAdapter.refreshDays();
        mCalendarAdapter.notifyDataSetChanged();
        // A selected day that still appears in the new grid stays selected.
        if (!CalendarAdapter.day_string.contains(mSelectedDay)) {
            // The 1st of the month shown
            mSelectedDay = mGridFormat.format(mMonthCalendar.getTime());
        }
        loadMonthEvents();
    }

    // Reads the stored events from the first to the last day of the grid
    private void loadMonthEvents() {
        // Reads the first and last element, so refreshDays must have left at least one day; an
        // empty list would throw IndexOutOfBoundsException.
        List<String> days = CalendarAdapter.day_string;
        List<NameValuePair> params = new ArrayList<>(4);
        params.add(new BasicNameValuePair("SchoolCode", AppUtils.G_SCHOOLCODE));
        params.add(new BasicNameValuePair("StudentId", AppUtils.G_USERID));
        // Grid dates are sent in the event form, e.g. "2024-03-01" goes out as "01-03-2024".
        params.add(new BasicNameValuePair("FromDate", toEventDate(days.get(0))));
        params.add(new BasicNameValuePair("ToDate", toEventDate(days.get(days.size() - 1))));
        new LoadEvents(mActivity, params, EVENTS_URL).execute();
    }

    // Fetches all events of the school from Events.php into the Events table
    private void downloadEvents() {
        // Offline, only a snackbar appears and the stored table is left as it was.
        if (AppUtils.isOnline(mContext)) {
            List<NameValuePair> params = new ArrayList<>(1);
            params.add(new BasicNameValuePair("SchoolCode", AppUtils.G_SCHOOLCODE));
            // Only SchoolCode is sent, so the request covers all of the school's events, not one
            // month's.
            new LoadOfflineEvents(mActivity, params, EVENTS_URL).execute();
        } else {
            AppUtils.showSnackBar(findViewById(R.id.layoutRoot), getResources().getString(R.string.no_internet_connection));
        }
    }

    @Override
    public void onDownloadEventsLoaded(boolean loaded) {
        // false means the download has begun and a progress dialog is opened; true closes the
        // dialog if it is still showing.
        if (!loaded) {
            mDialog = AppUtils.progressDialog(mContext);
            mDialog.show();
        } else if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onOfflineEventsLoaded(boolean success, ArrayList<Events> events, int status) {
        TAG = "onOfflineEventsLoaded";
        Log.d(MODULE, TAG + " status " + status);
        if (status == 1 || status == 2) {
            // 1 events received, 2 the school has none: the table then holds exactly what the server sent
            AppEventsHelper eventsHelper = new AppEventsHelper(mContext);
            // Deleting before inserting makes the table mirror the reply instead of piling
            // duplicates onto older rows.
            eventsHelper.deleteAllEvents();
            for (Events event : events) {
                eventsHelper.addEvent(event);
            }
            // Rereads the shown month so the grid picks up the newly stored events.
            loadMonthEvents();
        } else {
            // Any other status keeps the existing table and only shows an alert.
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.msg_events_not_loaded));
        }
    }

    @Override
    public void onEventsLoaded(boolean success, ArrayList<Events> events, int status) {
        TAG = "onEventsLoaded";
        Log.d(MODULE, TAG + " status " + status);
        // A null list is treated as a month without events, which clears every mark.
        mMonthEvents = events != null ? events : new ArrayList<Events>();
        // Mark every day that an event covers
        CalendarCollection.date_collection_arr.clear();
        for (Events event : mMonthEvents) {
            Date from = parse(mEventFormat, event.getFromDate());
            Date to = parse(mEventFormat, event.getToDate());
            // An event whose start date is missing or unparseable marks no day at all.
            if (from == null) {
                continue;
            }
            Calendar day = Calendar.getInstance();
            day.setTime(from);
            // A missing, unparseable or earlier end date shrinks the event to its start day.
            // Example: "30-01-2024" to "02-02-2024" adds four entries (30-01, 31-01, 01-02,
            // 02-02), each with the description; a day with two events gets two entries.
            Date last = to != null && !to.before(from) ? to : from;
            // Stops only once the day passes last, so the end day itself is included.
            while (!day.getTime().after(last)) {
                CalendarCollection.date_collection_arr.add(new CalendarCollection(mEventFormat.format(day.getTime()),
                        event.getDescription()));
                day.add(Calendar.DATE, 1);
            }
        }
        // Redraws the grid with the new marks, then rebuilds the day list for the current
        // selection from the new events.
        mCalendarAdapter.notifyDataSetChanged();
        showDayEvents();
    }

    // Lists the events of mSelectedDay
    private void showDayEvents() {
        // Both formats carry no time, so every parsed date is midnight local time and the
        // comparisons below work by whole days.
        Date selected = parse(mGridFormat, mSelectedDay);
        List<Events> dayEvents = new ArrayList<>();
        for (Events event : mMonthEvents) {
            Date from = parse(mEventFormat, event.getFromDate());
            Date to = parse(mEventFormat, event.getToDate());
            // Same inclusive span as in the marking: the selected day counts if it is neither
            // before the start nor after the effective end. Example: selected "2024-02-01" against
            // 30-01-2024 to 02-02-2024 is listed.
            if (selected != null && from != null && !selected.before(from)
                    && !selected.after(to != null && !to.before(from) ? to : from)) {
                dayEvents.add(event);
            }
        }
        // An unparseable selection leaves the label blank, and since selected is null, no event
        // matches either.
        mTxtSelectedDate.setText(selected != null ? new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US).format(selected) : "");
        if (dayEvents.size() > 0) {
            mTxtNoEvents.setVisibility(View.GONE);
            mRecyclerViewDayEvents.setVisibility(View.VISIBLE);
            // A new adapter is made for each selection, holding only that day's events.
            mRecyclerViewDayEvents.setAdapter(new DayEventsAdapter(dayEvents));
        } else {
            mRecyclerViewDayEvents.setVisibility(View.GONE);
            mTxtNoEvents.setVisibility(View.VISIBLE);
        }
    }

    // "yyyy-MM-dd" -> "dd-MM-yyyy"
    private String toEventDate(String gridDate) {
        Date date = parse(mGridFormat, gridDate);
        // An unparseable grid date is sent unchanged.
        return date != null ? mEventFormat.format(date) : gridDate;
    }

    /**
     * Null or unparseable input gives null, which every caller treats as having no date.
     * SimpleDateFormat parses leniently by default, so out-of-range fields roll over instead of
     * failing.
     */
    private static Date parse(SimpleDateFormat format, String date) {
        if (date == null) {
            return null;
        }
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private class DayEventsAdapter extends RecyclerView.Adapter<DayEventsAdapter.ViewHolder> {

        private final List<Events> mEvents;

        DayEventsAdapter(List<Events> events) {
            mEvents = events;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_event, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Events event = mEvents.get(position);
            String dates = event.getFromDate();
            // A one-day event, or one without an end date, shows its start date alone; otherwise
            // both, e.g. "30-01-2024 - 02-02-2024".
            if (event.getToDate() != null && !event.getToDate().equals(event.getFromDate())) {
                dates = dates + " - " + event.getToDate();
            }
            holder.mTxtDate.setText(dates);
            holder.mTxtDescription.setText(event.getDescription());
        }

        @Override
        public int getItemCount() {
            return mEvents.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTxtDate, mTxtDescription;

            ViewHolder(View view) {
                super(view);
                mTxtDate = view.findViewById(R.id.txtEventDate);
                mTxtDescription = view.findViewById(R.id.txtEventDescription);
            }
        }
    }
}
