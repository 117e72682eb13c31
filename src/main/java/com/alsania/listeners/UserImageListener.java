/*
 * Callback delivering a loaded Bitmap, a success flag and the image URL it came from.
 */
package com.alsania.listeners;

import android.graphics.Bitmap;

public interface UserImageListener {
    public void onUserImageLoaded(boolean success, Bitmap bitmap, String imageUrl);
}
