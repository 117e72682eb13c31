/*
 * Immutable record of one course for one user: the user id, the course id and the long and short
 * course names, set by the constructor and only read afterwards.
 */
package com.alsania.models;

import java.io.Serializable;

/** A Moodle course the user is enrolled in. */
public class MoodleCourse implements Serializable {

    private String userId;
    private String courseId;
    private String fullName;
    private String shortName;

    /**
     * Values are stored exactly as passed; nothing is trimmed or validated.
     */
    public MoodleCourse(String userId, String courseId, String fullName, String shortName) {
        this.userId = userId;
        this.courseId = courseId;
        this.fullName = fullName;
        this.shortName = shortName;
    }

    public String getUserId() {
        return userId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }
}
