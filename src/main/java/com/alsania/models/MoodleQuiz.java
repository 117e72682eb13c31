/*
 * Immutable quiz record keyed by course, module and quiz ids, with a name, an intro and two grade
 * values, all set by the constructor.
 */
package com.alsania.models;

import java.io.Serializable;

/** A quiz of a Moodle course. */
public class MoodleQuiz implements Serializable {

    private String courseId;
    private String moduleId;
    private String id;
    private String name;
    private String intro;
    /**
     * grade and sumGrades are separate text values; neither is parsed or compared here, so any
     * ratio between them is left to the caller.
     */
    private String grade;
    private String sumGrades;

    public MoodleQuiz(String courseId, String moduleId, String id, String name, String intro, String grade, String sumGrades) {
        this.courseId = courseId;
        this.moduleId = moduleId;
        this.id = id;
        this.name = name;
        this.intro = intro;
        this.grade = grade;
        this.sumGrades = sumGrades;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getGrade() {
        return grade;
    }

    public String getSumGrades() {
        return sumGrades;
    }
}
