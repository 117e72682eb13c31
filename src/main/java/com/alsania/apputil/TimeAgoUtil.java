/*
 * Parses the timestamp in the device's default locale and time zone, then puts the elapsed seconds
 * into one unit, counting a month as 30 days and a year as 365.
 */
package com.alsania.apputil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Turns a "yyyy-MM-dd HH:mm:ss" time into text such as "5 minutes ago". */
public class TimeAgoUtil {

    public static String covertTimeToText(String dataDate) {
        try {
            Date past = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dataDate);
            // Whole seconds, rounded toward zero; a time in the future gives a negative count,
            // which falls into "Just now".
            long seconds = (new Date().getTime() - past.getTime()) / 1000;
            if (seconds < 60) {
                return "Just now";
            } else if (seconds < 3600) {
                return plural(seconds / 60, "minute");
            } else if (seconds < 86400) {
                // Example: 7,500 seconds fails the first two tests, and 7500 / 3600 = 2 gives "2
                // hours ago".
                return plural(seconds / 3600, "hour");
            } else if (seconds < 86400 * 30) {
                return plural(seconds / 86400, "day");
            } else if (seconds < 86400 * 365) {
                return plural(seconds / (86400 * 30), "month");
            }
            return plural(seconds / (86400 * 365), "year");
        } catch (ParseException | NullPointerException e) {
            return dataDate;
        }
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
