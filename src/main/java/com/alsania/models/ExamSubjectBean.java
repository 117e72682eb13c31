/*
 * Holds one paper's result row: max mark, pass mark, obtained mark, total and average. All six
 * values are Strings taken as given, with no parsing or range checks, so numeric and non-numeric
 * text are stored alike. Any arithmetic or pass/fail test must parse these values elsewhere.
 */
package com.alsania.models;

public class ExamSubjectBean {

    private String paper;
    private String maxMark;
    private String passMark;
    private String obtainedMark;
    private String total;
    private String average;

    /**
     * Arguments are assigned in field order. maxMark and passMark are both Strings, so passing
     * them in swapped order would still compile.
     */
    public ExamSubjectBean(String paper, String maxMark, String passMark, String obtainedMark, String total, String average) {
        this.paper = paper;
        this.maxMark = maxMark;
        this.passMark = passMark;
        this.obtainedMark = obtainedMark;
        this.total = total;
        this.average = average;
    }

    public String getPaper() {
        return paper;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public String getMaxMark() {
        return maxMark;
    }

    public void setMaxMark(String maxMark) {
        this.maxMark = maxMark;
    }

    public String getPassMark() {
        return passMark;
    }

    public void setPassMark(String passMark) {
        this.passMark = passMark;
    }

    public String getObtainedMark() {
        return obtainedMark;
    }

    public void setObtainedMark(String obtainedMark) {
        this.obtainedMark = obtainedMark;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }
}
