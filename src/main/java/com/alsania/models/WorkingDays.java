/*
 * Holds one user's attendance counts (total, absent and present days), each as a string. The
 * fields are public and also wrapped by getters and setters, so both routes share the same state.
 * Nothing checks the counts against each other, so present plus absent need not equal total.
 */
package com.alsania.models;

public class WorkingDays {

    public static final String TAG = "WorkingDays";

    public String strUserId;
    /**
     * The three counts start as empty strings, while strUserId starts null, so unset counts read
     * as empty text rather than null.
     */
    public String strTotalDays = "";
    public String strAbsentDays = "";
    public String strPresentDays = "";

    public WorkingDays() {

    }


    public WorkingDays(String strUserId, String strTotalDays, String strAbsentDays, String strPresentDays) {
        this.strUserId = strUserId;
        this.strTotalDays = strTotalDays;
        this.strAbsentDays = strAbsentDays;
        this.strPresentDays = strPresentDays;
    }

    public static String getTAG() {
        return TAG;
    }

    public String getStrUserId() {
        return strUserId;
    }

    public void setStrUserId(String strUserId) {
        this.strUserId = strUserId;
    }

    public String getStrTotalDays() {
        return strTotalDays;
    }

    public void setStrTotalDays(String strTotalDays) {
        this.strTotalDays = strTotalDays;
    }

    public String getStrAbsentDays() {
        return strAbsentDays;
    }

    public void setStrAbsentDays(String strAbsentDays) {
        this.strAbsentDays = strAbsentDays;
    }

    public String getStrPresentDays() {
        return strPresentDays;
    }

    public void setStrPresentDays(String strPresentDays) {
        this.strPresentDays = strPresentDays;
    }
}
