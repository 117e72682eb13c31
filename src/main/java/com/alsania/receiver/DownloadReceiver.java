package com.alsania.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alsania.listeners.OnDrawingDownloadListener;
import com.alsania.service.DownloadService;

/**
 * Receives DownloadService's "com.alsania.downloadservice" broadcast and hands the result to the screen that set
 * {@link #mOnDrawingDownloadListener} (registered at run time by the download screens, not in the manifest).
 */
public class DownloadReceiver extends BroadcastReceiver {

    public final static String MODULE = "DownloadReceiver";
    public static String TAG = "";

    /** The screen showing the downloads; each download screen sets itself here in onResume. */
    public static OnDrawingDownloadListener mOnDrawingDownloadListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        TAG = "onReceive";
        if (intent == null || !DownloadService.DOWNLOAD_ACTION.equals(intent.getAction())) {
            return;
        }
        String owner = intent.getStringExtra(DownloadService.KEY_OWNER);
        int result = intent.getIntExtra(DownloadService.KEY_RESULT, Activity.RESULT_CANCELED);
        int position = intent.getIntExtra(DownloadService.KEY_POSITION, 0);
        String filePath = intent.getStringExtra(DownloadService.KEY_FILE_PATH);
        Log.d(MODULE, TAG + " owner " + owner + ", result " + result + ", position " + position);
        if (mOnDrawingDownloadListener != null) {
            mOnDrawingDownloadListener.onFileDownloaded(owner == null ? "" : owner, result == Activity.RESULT_OK,
                    position, filePath == null ? "" : filePath);
        }
    }
}
