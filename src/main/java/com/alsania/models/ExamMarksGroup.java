/*
 * Pairs an exam's name and id with a list of subject marks; callers fill that list through the
 * live reference from getSubjectMarks or replace it with setSubjectMarks.
 */
package com.alsania.models;

import java.util.ArrayList;
import java.util.List;

/** One exam group with the marks of its subjects. */
public class ExamMarksGroup {

    private String examName;
    private String examId;
    /**
     * Starts empty, so getSubjectMarks is not null before any set.
     */
    private List<NameValueBean> subjectMarks = new ArrayList<>();

    public ExamMarksGroup(String examName, String examId) {
        this.examName = examName;
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamId() {
        return examId;
    }

    public List<NameValueBean> getSubjectMarks() {
        return subjectMarks;
    }

    public void setSubjectMarks(List<NameValueBean> subjectMarks) {
        this.subjectMarks = subjectMarks;
    }
}
