/*
 * Describes one voice message, its display text and where its audio lives: a local path or a
 * remote url, told apart by the isUrl flag, plus an integer fileStatus for local state. Most
 * fields are fixed at construction. Only name, path and fileStatus can change later, so the record
 * can be updated in place as the audio file's state changes.
 */
package com.alsania.models;

/** A voice message and the local state of its audio file. */
public class VoiceMessage {

    private String name;
    private String date;
    private String time;
    private String path;
    private String url;
    private String title;
    private String description;
    private String className;
    private String sender;
    /**
     * Read through isURL(). The constructor sets it and nothing here changes it, even when setPath
     * stores a new path.
     */
    private boolean isUrl;
    private int fileStatus;

    public VoiceMessage(String name, String date, String time, String path, String url, String title, String description, String className, String sender, boolean isUrl, int fileStatus) {
        this.name = name;
        this.date = date;
        this.time = time;
        this.path = path;
        this.url = url;
        this.title = title;
        this.description = description;
        this.className = className;
        this.sender = sender;
        this.isUrl = isUrl;
        this.fileStatus = fileStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getURL() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isURL() {
        return isUrl;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }
}
