/*
 * Mutable holder for an assignment's title, description, dates, icon, submission status and
 * attached files. It is built empty and filled through setters, and every field stays null until
 * its setter runs. It is Serializable together with MoodleFile, which it reaches through its file
 * list.
 */
package com.alsania.models;

import java.io.Serializable;
import java.util.List;

/** A Moodle assignment with its attached files. */
public class MoodleAssignment implements Serializable {

    private String title;
    private String description;
    /**
     * Both dates are kept as plain text; no format is parsed or checked here.
     */
    private String dueDate;
    private String createdDate;
    private String icon;
    private String submissionStatus;
    /**
     * Keeps the very list reference passed to setFileList, so later changes to that list show
     * through getFileList; null until set.
     */
    private List<MoodleFile> fileList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSubmissionStatus() {
        return submissionStatus;
    }

    public void setSubmissionStatus(String submissionStatus) {
        this.submissionStatus = submissionStatus;
    }

    public List<MoodleFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<MoodleFile> fileList) {
        this.fileList = fileList;
    }
}
