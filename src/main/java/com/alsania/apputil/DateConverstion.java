package com.alsania.apputil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Converts an event's "dd-MM-yyyy" date into the "yyyy-MM-dd" form of the calendar's cells. */
public class DateConverstion {

    public static String dateConverstion(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
