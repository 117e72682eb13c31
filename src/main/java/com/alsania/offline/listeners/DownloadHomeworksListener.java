package com.alsania.offline.listeners;

/** Callback for the download of the offline homeworks: false when it starts, true when it has ended. */
public interface DownloadHomeworksListener {
    public void onDownloadHomeworksLoaded(boolean loaded);
}
