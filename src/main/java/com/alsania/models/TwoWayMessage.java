/*
 * Mutable message record with an id, a title and a body. It is built empty and filled through
 * setters, each field staying null until set, and it is Serializable so it can be stored or passed
 * as one object.
 */
package com.alsania.models;

import java.io.Serializable;

/** A two-way message between school and parent. */
public class TwoWayMessage implements Serializable {

    private String messageId;
    private String title;
    private String message;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
