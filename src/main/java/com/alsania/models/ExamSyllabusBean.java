/*
 * Stores seven strings from its constructor; only the subject name and the portion can be read
 * back.
 */
package com.alsania.models;

/** The syllabus portion of one subject for one exam. */
public class ExamSyllabusBean {

    private String className;
    private String subjectName;
    private String examName;
    private String groupName;
    private String activity;
    private String portionDate;
    private String portion;

    /**
     * Arguments are stored in order without checks, so null values stay null.
     */
    public ExamSyllabusBean(String className, String subjectName, String examName, String groupName, String activity, String portionDate, String portion) {
        this.className = className;
        this.subjectName = subjectName;
        this.examName = examName;
        this.groupName = groupName;
        this.activity = activity;
        this.portionDate = portionDate;
        this.portion = portion;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getPortion() {
        return portion;
    }
}
