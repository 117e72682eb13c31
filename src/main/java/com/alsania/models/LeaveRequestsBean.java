package com.alsania.models;

/** One leave request of the pupil as the list shows it: dates, sessions, reason and status (id, pupil and class go unshown). */
public class LeaveRequestsBean {

    private String dateFrom;
    private String dateTo;
    private String sessionFrom;
    private String sessionTo;
    private String leaveReason;
    private String leaveStatus;

    public LeaveRequestsBean(String attRequestId, String studentId, String className, String dateFrom, String dateTo, String sessionFrom, String sessionTo, String leaveReason, String leaveStatus) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.sessionFrom = sessionFrom;
        this.sessionTo = sessionTo;
        this.leaveReason = leaveReason;
        this.leaveStatus = leaveStatus;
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
