/*
 * One exam timetable row: date, subject, duration, exam name, activity and today's date, all as
 * Strings. The no-argument constructor leaves every field null, and the six-argument one sets the
 * fields in parameter order.
 */
package com.alsania.models;

public class ExamTimeTableBean {


    private String Date;
    private String Subject;
    private String Duration;
    private String ExamName;
    private String Activity;
    private String TodayDate;

    public ExamTimeTableBean(){

    }

    public ExamTimeTableBean(String date, String subject, String duration, String examName, String activity, String todayDate) {
        Date = date;
        Subject = subject;
        Duration = duration;
        ExamName = examName;
        Activity = activity;
        TodayDate = todayDate;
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

    public String getActivity() {
        return Activity;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public String getTodayDate() {
        return TodayDate;
    }

    public void setTodayDate(String todayDate) {
        TodayDate = todayDate;
    }

    /**
     * Equality rests on the date alone. The argument may be an ExamTimeTableBean or a Timetable,
     * and its getDate() text is compared with Date ignoring letter case, so two rows whose dates
     * differ only in case match whatever their subjects. A null or other argument returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ExamTimeTableBean) {
            String otherDate = ((ExamTimeTableBean) obj).getDate();
            return otherDate == null ? Date == null : otherDate.equalsIgnoreCase(Date);
        }
        // A null argument, or one of another type, is not a match.
        if (!(obj instanceof Timetable)) {
            return false;
        }
        Timetable timetable = (Timetable) obj;
        if (timetable == null){
            return false;
        }else {
            if (timetable.getDate().equalsIgnoreCase(Date)){
                return true;
            }else {
                return false;
            }
        }
    }
}
