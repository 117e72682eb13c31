/*
 * Immutable record of one online class session: date, start and end times, class, subject and a
 * session URL, all kept as text from the constructor.
 */
package com.alsania.models;

/** A scheduled online class session. */
public class OnlineSession {

    /**
     * Date and times are strings; nothing checks their format or that the start comes before the
     * end.
     */
    private String date;
    private String startTime;
    private String endTime;
    private String className;
    /**
     * classId and subjectId are stored but have no getters, so callers can read only the class and
     * subject names.
     */
    private String classId;
    private String subjectId;
    private String subject;
    private String sessionUrl;

    public OnlineSession(String date, String startTime, String endTime, String className, String classId, String subjectId, String subject, String sessionUrl) {
        this.date = date;
        this.startTime = startTime;
        this.endTime = endTime;
        this.className = className;
        this.classId = classId;
        this.subjectId = subjectId;
        this.subject = subject;
        this.sessionUrl = sessionUrl;
    }

    public String getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getClassName() {
        return className;
    }

    public String getSubject() {
        return subject;
    }

    public String getSessionUrl() {
        return sessionUrl;
    }
}
