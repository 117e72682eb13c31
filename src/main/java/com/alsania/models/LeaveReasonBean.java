package com.alsania.models;

/** A leave reason offered in the leave request form. */
public class LeaveReasonBean {

    private String reasonId;
    private String reason;

    public LeaveReasonBean(String reasonId, String reason) {
        this.reasonId = reasonId;
        this.reason = reason;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getReason() {
        return reason;
    }
}
