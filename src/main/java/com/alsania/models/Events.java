/*
 * Carries one event: a date range, a description and the owning user id, all as Strings, plus a
 * month label. The four-argument constructor fills every field except Month. The empty constructor
 * leaves all fields null, to be filled through setters.
 */
package com.alsania.models;

public class Events {
    /**
     * Set only through setMonth; neither constructor assigns it, so it is null until then.
     */
    private String Month;
    private String FromDate;
    private String ToDate;
    private String Description;
    private String UserId;

    public Events(){

    }

    public Events(String fromDate, String toDate, String description, String userId) {
        FromDate = fromDate;
        ToDate = toDate;
        Description = description;
        UserId = userId;
    }

    public String getUserId() {
        return UserId;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getMonth() {
        return Month;
    }

    public String getDescription() {
        return Description;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
