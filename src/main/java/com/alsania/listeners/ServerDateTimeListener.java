/*
 * Callback delivering a date and a time as strings, with a success flag.
 */
package com.alsania.listeners;

public interface ServerDateTimeListener {
    public void onDateTimeLoaded(boolean success, String date, String time);
}
