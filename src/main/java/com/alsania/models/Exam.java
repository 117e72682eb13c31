/*
 * Exam entry with an id, a name and an active flag kept as a String; values are fixed at
 * construction because there are no setters.
 */
package com.alsania.models;

public class Exam {
    private String examId;
    private String examName;
    private String isActive;

    public Exam(String examId, String examName, String isActive) {
        this.examId = examId;
        this.examName = examName;
        this.isActive = isActive;
    }

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getIsActive() {
        return isActive;
    }
}
