/*
 * Holds one request's six values from the constructor; getters expose the field ids, the status
 * and the reason.
 */
package com.alsania.models;

/** The status of one profile update request. */
public class FieldStatusBean {

    private String pdRequestId;
    private String field;
    /**
     * Kept as one string exactly as given; this class does not split it.
     */
    private String fieldIds;
    private String requestDate;
    private String status;
    private String reason;

    /**
     * Values are stored as passed, without checks.
     */
    public FieldStatusBean(String pdRequestId, String field, String fieldIds, String requestDate, String status, String reason) {
        this.pdRequestId = pdRequestId;
        this.field = field;
        this.fieldIds = fieldIds;
        this.requestDate = requestDate;
        this.status = status;
        this.reason = reason;
    }

    public String getFieldIds() {
        return fieldIds;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
