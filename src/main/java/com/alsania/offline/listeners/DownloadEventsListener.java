package com.alsania.offline.listeners;

/** Callback for the download of the offline events: false when it starts, true when it has ended. */
public interface DownloadEventsListener {
    public void onDownloadEventsLoaded(boolean loaded);
}
