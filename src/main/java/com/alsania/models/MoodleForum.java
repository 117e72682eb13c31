/*
 * Immutable forum record holding its ids, icon, title, intro text, type and creation time as
 * strings, all set once in the constructor.
 */
package com.alsania.models;

import java.io.Serializable;

/** A forum of a Moodle course. */
public class MoodleForum implements Serializable {

    /**
     * Keeps the owning course id with the forum, so a forum object can be traced back to its
     * course without any other state.
     */
    private String courseId;
    private String forumId;
    private String icon;
    private String title;
    private String intro;
    /**
     * The type is free text; no set of allowed values is checked here.
     */
    private String type;
    private String createdOn;

    public MoodleForum(String courseId, String forumId, String icon, String title, String intro, String type, String createdOn) {
        this.courseId = courseId;
        this.forumId = forumId;
        this.icon = icon;
        this.title = title;
        this.intro = intro;
        this.type = type;
        this.createdOn = createdOn;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getForumId() {
        return forumId;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getType() {
        return type;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
