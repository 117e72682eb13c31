/*
 * Immutable value holder: all five fields are set once in the constructor and read back through
 * getters, with the dates and month kept as the strings given.
 */
package com.alsania.models;

/** One row of the Events table: date range, month, event text and type. */
public class EventBean {

    /**
     * The start and end of the range, in whatever string form the caller passes.
     */
    private String fromDate;
    private String toDate;
    private String month;
    private String event;
    private String type;

    public EventBean(String fromDate, String toDate, String month, String event, String type) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.month = month;
        this.event = event;
        this.type = type;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getTodate() {
        return toDate;
    }

    public String getMonth() {
        return month;
    }

    public String getEvent() {
        return event;
    }

    public String getType() {
        return type;
    }
}
