package com.alsania.offline.listeners;

/** Callback for the download of the offline attendance: false when it starts, true when it has ended. */
public interface DownloadAttendanceListener {
    public void onDownloadAttendanceLoaded(boolean loaded);
}
