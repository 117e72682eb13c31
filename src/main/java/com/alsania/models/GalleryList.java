/*
 * Gallery entry holding an id, a name and a parent, all Strings, and made Parcelable so it can be
 * passed in Android Intents or Bundles. writeToParcel writes the three strings in order, and the
 * Parcel constructor reads them back in that same order. CREATOR is what the framework uses to
 * rebuild single instances and arrays.
 */
package com.alsania.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryList implements Parcelable {
    private String galleryId;
    private String galleryName;
    private String galleryParent;

    public GalleryList(String galleryId, String galleryName, String galleryParent) {
        this.galleryId = galleryId;
        this.galleryName = galleryName;
        this.galleryParent = galleryParent;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getGalleryName() {
        return galleryName;
    }

    public void setGalleryName(String galleryName) {
        this.galleryName = galleryName;
    }

    public String getGalleryParent() {
        return galleryParent;
    }

    public void setGalleryParent(String galleryParent) {
        this.galleryParent = galleryParent;
    }

    /**
     * Must read galleryId, galleryName and galleryParent in exactly the order writeToParcel writes
     * them, or the values land in the wrong fields.
     */
    protected GalleryList(Parcel in) {
        galleryId = in.readString();
        galleryName = in.readString();
        galleryParent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(galleryId);
        dest.writeString(galleryName);
        dest.writeString(galleryParent);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    /**
     * The framework finds this field by name, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Creator<GalleryList> CREATOR = new Creator<GalleryList>() {
        @Override
        public GalleryList createFromParcel(Parcel in) {
            return new GalleryList(in);
        }

        @Override
        public GalleryList[] newArray(int size) {
            return new GalleryList[size];
        }
    };
}
