package com.alsania.offline.listeners;

import android.graphics.Bitmap;

/** Callback delivering the result of the offline user image load: a success flag, the user image and a status code. */
public interface OfflineUserImageListener {
    public void onOfflineUserImageLoaded(boolean success, Bitmap bitmap, int status);
}
