package com.alsania.offline.listeners;

/** Callback for the download of the offline messages: false when it starts, true when it has ended. */
public interface DownloadMessagesListener {
    public void onDownloadMessagesLoaded(boolean loaded);
}
