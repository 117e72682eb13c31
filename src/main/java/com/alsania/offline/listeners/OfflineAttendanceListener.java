package com.alsania.offline.listeners;

import com.alsania.models.LateComing;
import com.alsania.models.Leave;
import com.alsania.models.WorkingDays;

import java.util.ArrayList;

/** Callback delivering the result of the offline attendance load: a success flag, the attendance and a status code. */
public interface OfflineAttendanceListener {
    public void onOfflineAttendanceLoaded(boolean success, ArrayList<Leave> leaves, ArrayList<LateComing> lateComings, ArrayList<WorkingDays> workingDays, int status);
}
