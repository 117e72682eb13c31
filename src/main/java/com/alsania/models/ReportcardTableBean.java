/*
 * Holds one report card row: a subject label, its maximum, pass, obtained and average totals, and
 * the ExamSubjectBean entries under it. All totals are strings, so any sum or comparison must
 * parse them first. The only constructor sets every field at once, and the setters then replace
 * single values.
 */
package com.alsania.models;

import java.util.List;

public class ReportcardTableBean {

    private String subject;
    private String maxTotal;
    private String passTotal;
    private String obtainedTotal;
    private String averageTotal;
    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getSubjectList, and the reverse.
     */
    private List<ExamSubjectBean> subjectList;

    public ReportcardTableBean(String subject, String maxTotal, String passTotal, String obtainedTotal, String averageTotal, List<ExamSubjectBean> subjectList){
        this.subject = subject;
        this.maxTotal = maxTotal;
        this.passTotal = passTotal;
        this.obtainedTotal = obtainedTotal;
        this.averageTotal = averageTotal;
        this.subjectList = subjectList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMaxTotal() {
        return maxTotal;
    }

    public void setMaxTotal(String maxTotal) {
        this.maxTotal = maxTotal;
    }

    public String getPassTotal() {
        return passTotal;
    }

    public void setPassTotal(String passTotal) {
        this.passTotal = passTotal;
    }

    public String getObtainedTotal() {
        return obtainedTotal;
    }

    public void setObtainedTotal(String obtainedTotal) {
        this.obtainedTotal = obtainedTotal;
    }

    public String getAverageTotal() {
        return averageTotal;
    }

    public void setAverageTotal(String averageTotal) {
        this.averageTotal = averageTotal;
    }

    public List<ExamSubjectBean> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<ExamSubjectBean> subjectList) {
        this.subjectList = subjectList;
    }
}
