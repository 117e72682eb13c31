/*
 * Holds one update's text and date-time as mutable strings, tagged with a messageId. The explicit
 * empty constructor leaves every field null until the setters run.
 */
package com.alsania.models;

import java.io.Serializable;

/** An update posted on a two-way message. */
public class TwoWayUpdate implements Serializable {

    private String messageId;
    private String update;
    private String dateTime;

    public TwoWayUpdate() {
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
