/*
 * Callback delivering gallery entries after a load, with a success flag and user id.
 */
package com.alsania.listeners;

import com.alsania.models.GalleryList;

import java.util.ArrayList;

public interface GalleryListener {
    public void onGalleryLoaded(boolean success, ArrayList<GalleryList> galleryLists, int userId);
}
