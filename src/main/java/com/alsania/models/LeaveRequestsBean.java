package com.alsania.models;

/** One leave request of the pupil and its status. */
public class LeaveRequestsBean {

    private String attRequestId;
    private String studentId;
    private String className;
    private String dateFrom;
    private String dateTo;
    private String sessionFrom;
    private String sessionTo;
    private String leaveReason;
    private String leaveStatus;

    public LeaveRequestsBean(String attRequestId, String studentId, String className, String dateFrom, String dateTo, String sessionFrom, String sessionTo, String leaveReason, String leaveStatus) {
        this.attRequestId = attRequestId;
        this.studentId = studentId;
        this.className = className;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.sessionFrom = sessionFrom;
        this.sessionTo = sessionTo;
        this.leaveReason = leaveReason;
        this.leaveStatus = leaveStatus;
    }

    public String getAttRequestId() {
        return attRequestId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getClassName() {
        return className;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public String getSessionFrom() {
        return sessionFrom;
    }

    public String getSessionTo() {
        return sessionTo;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public String getLeaveStatus() {
        return leaveStatus;
    }
}
