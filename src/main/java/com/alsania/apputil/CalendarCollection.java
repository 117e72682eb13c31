package com.alsania.apputil;

import java.util.ArrayList;

/** A date that has events, as the month grid marks them. */
public class CalendarCollection {

    public static ArrayList<CalendarCollection> date_collection_arr = new ArrayList<>();

    public String date;
    public String event_message;

    public CalendarCollection(String date, String event_message) {
        this.date = date;
        this.event_message = event_message;
    }
}
