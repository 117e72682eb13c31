/*
 * Callback delivering a timetable as rows of string arrays, with success and user id.
 */
package com.alsania.listeners;

import java.util.List;

public interface TimetableListener {

    public void onTimetableLoaded(boolean success, List<String[]> timetable, int userId);
}
