/*
 * Feeds a month grid view: refreshDays fills a shared list with one "yyyy-MM-dd" string per cell.
 * The grid runs in whole weeks, starting with the trailing days of the previous month and ending
 * with leading days of the next. getView draws each cell: it greys out days from the neighbouring
 * months, highlights today's date and shows an event marker when a date in CalendarCollection's
 * static list matches the cell. The constructor moves the given calendar to day 1 before building
 * the grid, so refreshDays must only run after month is set.
 */
package com.alsania.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.apputil.CalendarCollection;
import com.alsania.apputil.DateConverstion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares one list; each constructor call replaces it, and
     * refreshDays clears and refills it.
     */
    public static List<String> day_string;
    int mnthlength;
    int firstDay;
    DateFormat df;
    String itemvalue;
    int maxWeeknumber;
    int maxP;
    int calMaxP;
    int lastWeekDay;
    int leftDays;
    private ArrayList<String> items;
    private Context context;
    private Calendar month;// calendar instance for the shown month
    public GregorianCalendar pmonth; // calendar instance for previous month
    /**
     * calendar instance for previous month for getting complete view
     */
    public GregorianCalendar pmonthmaxset;
    private GregorianCalendar selectedDate;
    List<String> colors;
    int colorValue;
    String Event_Colors[] = {"E59866", "F0B27A", "F8C471", "F7DC6F", "82E0AA", "7DCEA0", "73C6B6", "76D7C4", "85C1E9",
            "7FB3D5", "BB8FCE", "C39BD3", "F1948A", "D98880", "DC7633", "EB984E", "F5B041", "F4D03F", "58D68D",
            "52BE80", "45B39D", "48C9B0", "5DADE2", "5499C7", "A569BD", "AF7AC5", "EC7063", "CD6155", "D35400",
            "E67E22", "F39C12", "F1C40F", "2ECC71", "27AE60", "16A085", "1ABC9C", "3498DB", "2980B9", "8E44AD",
            "9B59B6", "E74C3C", "C0392B", "BA4A00", "CA6F1E", "D68910", "D4AC0D", "28B463", "229954", "138D75",
            "17A589", "2E86C1", "2471A3", "7D3C98", "884EA0", "CB4335", "A93226", "A04000", "AF601A", "B9770E",
            "B7950B", "239B56", "1E8449", "117A65", "148F77", "2874A6", "1F618D", "6C3483", "76448A", "B03A2E",
            "922B21"};


    private View previousView;

    public ArrayList<CalendarCollection> date_collection_arr;

    public CalendarAdapter(Context context, GregorianCalendar monthCalendar,
                           ArrayList<CalendarCollection> date_collection_arr) {
        CalendarAdapter.this.date_collection_arr = date_collection_arr;
        CalendarAdapter.day_string = new ArrayList<String>();
        month = monthCalendar;
        // Cloned before month is moved to day 1, so selectedDate keeps the original day and the
        // current-date string built from it marks that day.
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        this.context = context;
        month.set(GregorianCalendar.DAY_OF_MONTH, 1);

        items = new ArrayList<String>();

        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        curentDateString = df.format(selectedDate.getTime());
        refreshDays();
        colorValue = 0;
        colors = Arrays.asList(Event_Colors);
    }

    /**
     * Pads single-character entries with a zero, so "7" becomes "07"; the passed list itself is
     * changed and then kept.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    @Override
    public int getCount() {
        // One cell per grid day, always a whole number of weeks as built by refreshDays.
        return day_string.size();
    }

    @Override
    public Object getItem(int position) {
        return day_string.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TextView date = null;
        LayoutInflater vi = null;
        if (convertView == null) {
            vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.cal_item, null);

        }
        date = (TextView) v.findViewById(R.id.date);


        View event_view = (View) v.findViewById(R.id.event_view);


        // Cells hold "yyyy-MM-dd" strings; the day part has its leading zeros removed for display,
        // so "05" becomes "5".
        String day_color[] = day_string.get(position).split("-");
        String dateLabel = day_color[2].replaceFirst("^0*", "");


        // Days of the neighbouring months are greyed. Before the first weekday position, any day
        // above 1 belongs to the previous month; after position 28, any day below 7 belongs to the
        // next month.
        if ((Integer.parseInt(dateLabel) > 1) && (position < firstDay)) {
            date.setTextColor(Color.parseColor("#d4d4d4"));
            date.setFocusable(false);
        } else if (Integer.parseInt(dateLabel) < 7 && position > 28) {
            date.setTextColor(Color.parseColor("#d4d4d4"));
            date.setFocusable(false);
        } else {
            date.setTextColor(Color.parseColor("#505050"));

        }

        // The cell matching the constructor's date is drawn bold and white on a grey background;
        // all other cells have their background cleared, which also resets recycled views.
        if (day_string.get(position).equals(curentDateString)) {
            date.setTypeface(null, Typeface.BOLD);
            date.setTextColor(context.getResources().getColor(R.color.white));
            v.setBackgroundColor(context.getResources().getColor(R.color.colorGreyLight));
            (event_view).setVisibility(View.GONE);
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
            (event_view).setVisibility(View.GONE);
        }


        date.setText(dateLabel);


        // insert dates in calendar
        String Curdate = day_string.get(position);
        if (Curdate.length() == 1) {
            Curdate = "0" + Curdate;
        }
        String monthSeleT = "" + (month.get(Calendar.MONTH) + 1);
        if (monthSeleT.length() == 1) {
            monthSeleT = "0" + monthSeleT;
        }


        // Runs after the marker is hidden above, so only a matching event date makes it visible
        // again.
        setEventView(v, position, date, event_view);

        return v;
    }

    // highlights the selected cell and remembers it unless it is today
    public View setSelected(View view, int pos) {
        // Resets the previously selected cell and highlights the new one. A cell for today's date
        // is not remembered, so the next selection leaves today's highlight alone.
        if (previousView != null) {
            previousView.setBackgroundColor(Color.parseColor("#343434"));
        }
        view.setBackgroundColor(Color.CYAN);
        if ((day_string.size() > pos) && !day_string.get(pos).equals(curentDateString)) {
            previousView = view;
        }
        return view;
    }

    String curentDateString;

    public void refreshDays() {
        // clear items
        items.clear();
        day_string.clear();
        // Sets the default locale for the whole process, not only for this adapter.
        Locale.setDefault(Locale.US);
        // pmonth has to be cloned from month here because getMaxP moves it to the previous month.
        pmonth = (GregorianCalendar) month.clone();
        firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
        // Weeks the month touches; for example, 5 weeks gives a grid of 35 cells.
        maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);

        mnthlength = maxWeeknumber * 7;
        maxP = getMaxP(); // number of days of previous month
        // Example: the month starts on a Wednesday (DAY_OF_WEEK 4) and the previous month has 30
        // days, so calMaxP is 27. The grid then starts on day 28, and the 1st falls at position 3.
        calMaxP = maxP - (firstDay - 1);// first day of the previous month shown in the grid
        pmonthmaxset = (GregorianCalendar) pmonth
                .clone();
        pmonthmaxset.set(Calendar.DAY_OF_MONTH, calMaxP + 1);

        // Walks forward one day per cell, crossing into the current month and then the next,
        // formatting each cell as "yyyy-MM-dd".
        for (int n = 0; n < mnthlength; n++) {

            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(GregorianCalendar.DATE, 1);
            day_string.add(itemvalue);
        }
    }

    private int getMaxP() {

        // In the first month of the year, the previous month is the last month of the prior year.
        // Otherwise the month number goes down by one, and because the day is already 1 it cannot
        // overflow into another month.
        if (month.get(Calendar.MONTH) == month
                .getActualMinimum(Calendar.MONTH)) {
            pmonth.set((month.get(Calendar.YEAR) - 1), month
                    .getActualMaximum(Calendar.MONTH), 1);
        } else {
            pmonth.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(Calendar.DAY_OF_MONTH);

        return maxP;
    }

    // show the event marker on dates that have events
    public void setEventView(View v, int pos, TextView txt, View event_view) {
        // Checks every event in CalendarCollection's static list against this cell, converting
        // each stored date with DateConverstion before comparing it to the cell string.
        int len = CalendarCollection.date_collection_arr.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                CalendarCollection cal_obj = CalendarCollection.date_collection_arr
                        .get(i);
                String date = cal_obj.date;
                String date_formate = DateConverstion.dateConverstion(date);


                if (day_string.size() > pos) {

                    String sDate = day_string.get(pos);

                    if (sDate.equals(date_formate)) {
                        event_view.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

    }

    // event details in a particular date
    public void getPositionList(String date, Activity act) {
        for (int i = 0; i < CalendarCollection.date_collection_arr.size(); i++) {
            CalendarCollection cal_collection = CalendarCollection.date_collection_arr
                    .get(i);

            String full_str = cal_collection.date;
            if (date.equals(cal_collection.date)) {
                break;
            }
        }

    }
}
