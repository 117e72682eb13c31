/*
 * Holds one content item and can be passed between components as a Parcelable. writeToParcel
 * writes five fields, and the Parcel constructor, called through CREATOR, reads them back in the
 * same order. downloadStatus and filePath are not set by the public constructor and change only
 * through their setters.
 */
package com.alsania.models;

import android.os.Parcel;
import android.os.Parcelable;

/** A content item (drawing, essay, story, news...) with a file URL and its local download state. */
public class DrawingBean implements Parcelable {

    private String title;
    private String url;
    private String description;
    /**
     * 0 until setDownloadStatus is called.
     */
    private int downloadStatus;
    private String filePath;

    public DrawingBean(String title, String url, String description) {
        this.title = title;
        this.url = url;
        this.description = description;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means adding it
     * at the same position in both.
     */
    protected DrawingBean(Parcel in) {
        title = in.readString();
        url = in.readString();
        description = in.readString();
        downloadStatus = in.readInt();
        filePath = in.readString();
    }

    public static final Creator<DrawingBean> CREATOR = new Creator<DrawingBean>() {
        @Override
        public DrawingBean createFromParcel(Parcel in) {
            return new DrawingBean(in);
        }

        @Override
        public DrawingBean[] newArray(int size) {
            return new DrawingBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeInt(downloadStatus);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are needed.
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
