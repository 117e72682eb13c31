/*
 * Mutable module record inside a section, filled through setters. It holds ids, a name, an icon, a
 * list of files, a list of links and an optional assignment. Through the assignment field it
 * reaches MoodleAssignment, which has its own file list, so files can hang either from the module
 * or from its assignment.
 */
package com.alsania.models;

import java.io.Serializable;
import java.util.List;

/** A module of a Moodle course section, with its files and links (and an assignment module's assignment). */
public class MoodleModule implements Serializable {

    private String courseId;
    private String moduleId;
    private String name;
    private String moduleIcon;
    /**
     * Both lists start null and are stored by reference when set.
     */
    private List<MoodleFile> fileList;
    private List<MoodleUrl> urlList;
    /**
     * Stays null unless setAssignment is called, so callers must check it before use.
     */
    private MoodleAssignment assignment;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModuleIcon() {
        return moduleIcon;
    }

    public void setModuleIcon(String moduleIcon) {
        this.moduleIcon = moduleIcon;
    }

    public List<MoodleFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<MoodleFile> fileList) {
        this.fileList = fileList;
    }

    public List<MoodleUrl> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<MoodleUrl> urlList) {
        this.urlList = urlList;
    }

    public MoodleAssignment getAssignment() {
        return assignment;
    }

    public void setAssignment(MoodleAssignment assignment) {
        this.assignment = assignment;
    }
}
