/*
 * Describes one circular. The constructor takes its date, text content and file URL, and download
 * state is filled in later through setters: status, local path, file name and list position.
 * filePath and fileName start null.
 */
package com.alsania.models;

public class Circular {

    private String cirDate;
    private String cirContent;
    private String cirFileUrl;
    /**
     * Plain int with no allowed values checked here; it is 0 until setDownloadStatus is called.
     */
    private int downloadStatus;
    private String filePath;
    /**
     * -1 means no position has been assigned yet; a non-negative value comes only from
     * setPosition.
     */
    private int position = -1;
    private String fileName;

    public Circular(String date, String contents, String fileUrl){
        this.cirDate = date;
        this.cirContent = contents;
        this.cirFileUrl = fileUrl;
    }

    public String getCirDate() {
        return cirDate;
    }

    public void setCirDate(String date) {
        this.cirDate = date;
    }

    public String getCirContent() {
        return cirContent;
    }

    public void setCirContent(String contents) {
        this.cirContent = contents;
    }

    public String getCirFileUrl() {
        return cirFileUrl;
    }

    /**
     * Stores the argument as the file URL, whatever the parameter is called.
     */
    public void setCirFileUrl(String idcardPhoto) {
        this.cirFileUrl = idcardPhoto;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
