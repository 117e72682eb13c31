/*
 * Holds one period of a day's timetable: period, timing, subject, staff, a date string and an
 * isFirst flag. The six-argument constructor sets all of them at once, or the setters set them one
 * by one. The no-argument constructor leaves the strings null and isFirst false.
 */
package com.alsania.models;

public class TimetableDate {

    private String Period;
    private String Timing;
    private String Subject;
    private String Staff;
    private String StrDate;
    /**
     * Read through isFirst() and changed through setFirst(), the JavaBean naming for boolean
     * properties.
     */
    private boolean isFirst;

    public TimetableDate()
    {

    }

    public TimetableDate(String Period, String Timing,String Subject,String Staff,String StrDate,boolean isFirst) {
        this.Period = Period;
        this.Timing =  Timing;
        this.Subject = Subject;
        this.Staff = Staff;
        this.StrDate = StrDate;
        this.isFirst = isFirst;
    }

    public String getPeriod() {
        return Period;
    }

    public String getTiming() {
        return Timing;
    }

    public String getSubject() {
        return Subject;
    }

    public String getStaff() {
        return Staff;
    }

    public void setPeriod(String period) {
        Period = period;
    }

    public void setTiming(String timing) {
        Timing = timing;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public void setStaff(String staff) {
        Staff = staff;
    }

    public String getStrDate() {
        return StrDate;
    }

    public void setStrDate(String strDate) {
        StrDate = strDate;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }
}
