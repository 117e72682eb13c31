/*
 * Callback reporting whether the file at a URL was downloaded for the row at a position.
 */
package com.alsania.listeners;

public interface OnDrawingDownloadListener {
    public void onFileDownloaded(String fileUrl, boolean fileDownloaded, int position, String filename);
}
