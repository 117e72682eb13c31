/*
 * One leave session option: id, name, maximum leave days and a pattern id, all Strings set
 * together in the constructor. maximumLeaveDays is text, so any limit check on requested leave
 * must parse it first; nothing here validates it.
 */
package com.alsania.models;

public class LeaveSessionBean {

    private String sessionId;
    private String sessionName;
    private String maximumLeaveDays;
    private String patterndId;

    /**
     * Assigns the arguments in field order without checks, so a null argument stays null until a
     * setter replaces it.
     */
    public LeaveSessionBean(String sessionId, String sessionName, String maximumLeaveDays, String patterndId) {
        this.sessionId = sessionId;
        this.sessionName = sessionName;
        this.maximumLeaveDays = maximumLeaveDays;
        this.patterndId = patterndId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getMaximumLeaveDays() {
        return maximumLeaveDays;
    }

    public void setMaximumLeaveDays(String maximumLeaveDays) {
        this.maximumLeaveDays = maximumLeaveDays;
    }

    public String getPatterndId() {
        return patterndId;
    }

    public void setPatterndId(String patterndId) {
        this.patterndId = patterndId;
    }
}
