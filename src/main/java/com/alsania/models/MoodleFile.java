/*
 * Mutable description of one downloadable file: its name, remote URL, size text, local path and an
 * integer download status, each filled through a setter. Instances are built empty, so the text
 * fields start null and downloadStatus starts at 0.
 */
package com.alsania.models;

import java.io.Serializable;

/** A file of a Moodle module or assignment and its local download state. */
public class MoodleFile implements Serializable {

    private String fileName;
    private String fileURL;
    private String fileSize;
    private String filePath;
    /**
     * The meaning of each status number is decided by the code that calls setDownloadStatus; this
     * class only stores it.
     */
    private int downloadStatus;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
