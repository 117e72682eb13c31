/*
 * Carries one message row as eight text fields set only by the constructor. The class is
 * Serializable, so it can be written with standard Java serialization. Only four of its fields can
 * be read back through getters.
 */
package com.alsania.models;

import java.io.Serializable;

/** One school message from the paged message list. */
public class MessagesWithLimitBean implements Serializable {

    private String personId;
    private String templateId;
    private String templateName;
    private String date;
    private String time;
    private String toClass;
    private String message;
    private String timeAgo;

    /**
     * personId, templateId, toClass and timeAgo are stored and serialized but have no getter here,
     * so nothing outside the class can read them.
     */
    public MessagesWithLimitBean(String personId, String templateId, String templateName, String date, String time, String toClass, String message, String timeAgo) {
        this.personId = personId;
        this.templateId = templateId;
        this.templateName = templateName;
        this.date = date;
        this.time = time;
        this.toClass = toClass;
        this.message = message;
        this.timeAgo = timeAgo;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }
}
