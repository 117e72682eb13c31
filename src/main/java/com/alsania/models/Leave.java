/*
 * One leave record: from and to dates, reason, type, session and user id. Every String field
 * except UserId starts as empty text, so an object from the empty constructor returns empty text
 * rather than null from those getters. UserId stays null until it is set.
 */
package com.alsania.models;

public class Leave {
    /**
     * Holds the simple class name, "Leave", which getTag returns.
     */
    public static final String TAG = Leave.class.getSimpleName();
    private String DateFrom = "";
    private String DateTo = "";
    private String Reason = "";
    private String Type = "";
    private String LeaveSession = "";
    private String UserId;

    public Leave(){

    }


    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * userId comes fifth and leaveSession last, which differs from the field order. A null
     * argument replaces the empty-text default with null.
     */
    public Leave(String dateFrom, String dateTo, String reason, String type, String userId, String leaveSession) {
        DateFrom = dateFrom;
        DateTo = dateTo;
        Reason = reason;
        Type = type;
        this.UserId = userId;
        LeaveSession = leaveSession;
    }

    public static String getTag() {
        return TAG;
    }

    public String getDateFrom() {
        return DateFrom;
    }

    public String getDateTo() {
        return DateTo;
    }

    public String getReason() {
        return Reason;
    }

    public String getType() {
        return Type;
    }

    public void setDateFrom(String dateFrom) {
        DateFrom = dateFrom;
    }

    public void setDateTo(String dateTo) {
        DateTo = dateTo;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getLeaveSession() {
        return LeaveSession;
    }

    public void setLeaveSession(String leaveSession) {
        LeaveSession = leaveSession;
    }
}
