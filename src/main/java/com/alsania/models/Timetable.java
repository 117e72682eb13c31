/*
 * Holds one timetable entry: date, subject, duration, exam name, today's date and activity, all as
 * strings. Equality depends on the date alone, so entries for different subjects on the same date
 * compare equal.
 */
package com.alsania.models;

public class Timetable {
    private String Date;
    private String Subject;
    private String Duration;
    private String ExamName;
    private String TodayDate;
    private String Activity;

    public Timetable()
    {

    }

    public Timetable(String Date, String Subject,String Duration,String ExamName,String TodayDate,String Activity) {
        this.Date = Date;
        this.Subject =  Subject;
        this.Duration = Duration;
        this.ExamName = ExamName;
        this.TodayDate = TodayDate;
        this.Activity = Activity;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getExamName() {
        return ExamName;
    }

    public void setExamName(String examName) {
        ExamName = examName;
    }

    public String getTodayDate() {
        return TodayDate;
    }

    public void setTodayDate(String todayDate) {
        TodayDate = todayDate;
    }

    public String getActivity() {
        return Activity;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    /**
     * Compares only Date, ignoring case: "abc" and "ABC" match whatever the other fields hold, and
     * a null argument returns false. List.contains, indexOf and remove rely on equals, so they
     * treat entries sharing a date as the same entry.
     */
    @Override
    public boolean equals(Object t){
        Timetable temp = (Timetable) t;
        return temp != null && (temp.getDate() == null ? this.Date == null : temp.getDate().equalsIgnoreCase(this.Date));
    }

    @Override
    public int hashCode() {
        int h = 0;
        if (Date != null) {
            for (int i = 0; i < Date.length(); ) {
                int cp = Date.codePointAt(i);
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
                i += Character.charCount(cp);
            }
        }
        return h;
    }
}
