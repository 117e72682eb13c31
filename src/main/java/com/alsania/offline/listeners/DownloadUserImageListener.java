package com.alsania.offline.listeners;

/** Callback for the download of the offline user image: false when it starts, true when it has ended. */
public interface DownloadUserImageListener {
    public void onDownloadUserImageLoaded(boolean loaded);
}
