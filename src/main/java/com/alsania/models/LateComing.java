/*
 * One late-arrival record: date, from and to times, type, reason and user id, all Strings. The
 * empty constructor leaves every field null, and the six-argument one sets the fields in parameter
 * order. The times are stored as given, with no check that TimeFrom comes before TimeTo.
 */
package com.alsania.models;

public class LateComing {
    private String Date;
    private String TimeFrom;
    private String TimeTo;
    private String Type;
    private String Reason;
    private String UserId;

    public LateComing(){

    }

    public LateComing(String date, String timeFrom, String timeTo, String type, String reason, String userId) {
        Date = date;
        TimeFrom = timeFrom;
        TimeTo = timeTo;
        Type = type;
        Reason = reason;
        this.UserId = userId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getDate() {
        return Date;
    }

    public String getTimeFrom() {
        return TimeFrom;
    }

    public String getTimeTo() {
        return TimeTo;
    }

    public String getType() {
        return Type;
    }

    public String getReason() {
        return Reason;
    }

    /**
     * Each setter replaces one field with no validation, so a record can be filled in any order
     * after the empty constructor.
     */
    public void setDate(String date) {
        Date = date;
    }

    public void setTimeFrom(String timeFrom) {
        TimeFrom = timeFrom;
    }

    public void setTimeTo(String timeTo) {
        TimeTo = timeTo;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}
