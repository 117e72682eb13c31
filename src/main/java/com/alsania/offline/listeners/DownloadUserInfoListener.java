package com.alsania.offline.listeners;

/** Callback for the download of the offline user details: false when it starts, true when it has ended. */
public interface DownloadUserInfoListener {
    public void onDownloadUserInfoLoaded(boolean loaded);
}
