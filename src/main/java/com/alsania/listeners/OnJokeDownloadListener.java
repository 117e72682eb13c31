/*
 * Callback reporting a file download result for a URL, row position and file name.
 */
package com.alsania.listeners;

public interface OnJokeDownloadListener {
    public void onFileDownloaded(String fileUrl, boolean fileDownloaded, int position, String filename);
}
