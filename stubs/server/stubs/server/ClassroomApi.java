// Homework, attendance, remarks and timetable area of the school web service stand-in, computed from the data.
package stubs.server;

import static stubs.server.SchoolServer.arr;
import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.pick;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URI;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class ClassroomApi {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final List<String> WEEK = List.of("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun");

    private ClassroomApi() {
    }

    public static void register(SchoolServer s) {
        s.method("GetHomework", p -> homework(s, p));
        s.method("GetAttendance", p -> attendance(s, p));
        s.method("GetStudentMonthWiseAttendance", p -> monthAttendance(s, p));
        s.method("ViewRemark", p -> remarks(s, p));
        s.method("GetTimeTable", p -> timetable(s, p));
    }

    /**
     * SchoolCode, ClassId, HomeworkDate (yyyy-MM-dd) -> {"HomeWork":[...]} of that class and day; PATH is the file's
     * URL under /files/homework/ on the school's service host ("" without a file).
     */
    static JsonObject homework(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        String base = URI.create(str(s.school(code), "MOBILESERVICEURL")).resolve("/files/homework/").toString();
        JsonArray list = new JsonArray();
        for (JsonObject row : s.where("homework", "SCHOOLCODE", code, "ClassId", p.get("ClassId"),
                "HOMEWORKDATE", p.get("HomeworkDate"))) {
            JsonObject item = pick(row, "HOMEWORKDATE", "SUBJECTNAME", "DESCRIPTION", "FILENAME");
            item.addProperty("PATH", str(row, "FILENAME").isEmpty() ? "" : base + str(row, "FILENAME"));
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("HomeWork", list);
        return out;
    }

    /**
     * SchoolCode, StudentId -> the current academic year (the one holding today, else the latest): working days summed
     * from attendanceMonths, absent days from the leaves (LEAVESESSION days each), their leaves and late arrivals.
     * "00" and no sections for an unknown pupil.
     */
    static JsonObject attendance(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        String userId = p.get("StudentId");
        if (s.pupil(code, userId) == null) return obj("Status Code", "00");
        JsonObject year = null;
        for (JsonObject row : s.where("academicYears", "SCHOOLCODE", code)) {
            if (year == null || holds(row) || dmy(row, "ACYEARTO").isAfter(dmy(year, "ACYEARTO"))) year = row;
            if (holds(row)) break;
        }
        JsonObject out = obj("Status Code", "01");
        if (year == null) return out;
        LocalDate from = dmy(year, "ACYEARFROM");
        LocalDate to = dmy(year, "ACYEARTO");
        out.add("LeaveDetails", leaves(s, code, userId, from, to));
        JsonArray lates = new JsonArray();
        for (JsonObject row : s.where("lateComings", "SCHOOLCODE", code, "UserId", userId)) {
            if (within(LocalDate.parse(str(row, "LATEDATE")), from, to)) {
                lates.add(pick(row, "LATEDATE", "TIMEFROM", "TIMETO", "LATETYPE", "REASON"));
            }
        }
        out.add("LateDetails", lates);
        out.add("WorkingDayDetails", arr(workingDays(s, code, userId, from, to)));
        out.add("AcademicYearInfo", arr(pick(year, "ACYEARFROM", "ACYEARTO")));
        return out;
    }

    /**
     * SchoolCode, StudentId, Month, MonthStartDate, MonthEndDate (yyyy-MM-dd) -> that month's working, present and
     * absent days and the leaves overlapping it; "00" when the pupil is unknown or the month has no attendance.
     */
    static JsonObject monthAttendance(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        String userId = p.get("StudentId");
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(p.get("MonthStartDate"));
            to = LocalDate.parse(p.get("MonthEndDate"));
        } catch (DateTimeParseException e) {
            return obj("Status Code", "00");
        }
        if (s.pupil(code, userId) == null || s.first("attendanceMonths", "SCHOOLCODE", code, "UserId", userId,
                "MONTH", from.toString().substring(0, 7)) == null) {
            return obj("Status Code", "00");
        }
        JsonObject out = obj("Status Code", "01");
        out.add("WorkingDayDetails", arr(workingDays(s, code, userId, from, to)));
        out.add("LeaveDetails", leaves(s, code, userId, from, to));
        return out;
    }

    /** TotalWorkingDays of the months in [from, to], the leave days in it and the difference. */
    private static JsonObject workingDays(SchoolServer s, String code, String userId, LocalDate from, LocalDate to) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject row : s.where("attendanceMonths", "SCHOOLCODE", code, "UserId", userId)) {
            LocalDate first = LocalDate.parse(str(row, "MONTH") + "-01");
            if (within(first, from.withDayOfMonth(1), to)) total = total.add(new BigDecimal(str(row, "TOTALWORKINGDAYS")));
        }
        BigDecimal absent = BigDecimal.ZERO;
        for (JsonObject leave : s.where("leaves", "SCHOOLCODE", code, "UserId", userId)) {
            for (LocalDate d = LocalDate.parse(str(leave, "DATEFROM")); !d.isAfter(LocalDate.parse(str(leave, "DATETO"))); d = d.plusDays(1)) {
                if (within(d, from, to)) absent = absent.add(new BigDecimal(str(leave, "LEAVESESSION")));
            }
        }
        return obj("TotalWorkingDays", total.toPlainString(), "StudentAbsentDays", absent.stripTrailingZeros().toPlainString(),
                "StudentWorkingDays", total.subtract(absent).stripTrailingZeros().toPlainString());
    }

    /** The pupil's leaves overlapping [from, to], by start date. */
    private static JsonArray leaves(SchoolServer s, String code, String userId, LocalDate from, LocalDate to) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : s.where("leaves", "SCHOOLCODE", code, "UserId", userId)) {
            if (!LocalDate.parse(str(row, "DATEFROM")).isAfter(to) && !LocalDate.parse(str(row, "DATETO")).isBefore(from)) {
                found.add(pick(row, "DATEFROM", "DATETO", "REASON", "LEAVETYPE", "LEAVESESSION"));
            }
        }
        found.sort((a, b) -> str(a, "DATEFROM").compareTo(str(b, "DATEFROM")));
        return arr(found);
    }

    /**
     * SchoolCode, RStudentId, RDate (dd/MM/yyyy) -> the pupil's remarks dated up to RDate, newest first, with the
     * pupil's name and class; "00" when there are none.
     */
    static JsonObject remarks(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        JsonObject pupil = s.pupil(code, p.get("RStudentId"));
        LocalDate until;
        try {
            until = LocalDate.parse(p.get("RDate"), DMY);
        } catch (DateTimeParseException e) {
            return obj("Status Code", "00");
        }
        List<JsonObject> found = new ArrayList<>();
        if (pupil != null) {
            String className = str(s.first("classes", "SCHOOLCODE", code, "ClassId", str(pupil, "ClassId")), "ClassName");
            for (JsonObject row : s.where("remarks", "SCHOOLCODE", code, "UserId", str(pupil, "UserId"))) {
                if (!dmy(row, "DATEOFACT").isAfter(until)) {
                    found.add(obj("CLASS", className, "NAME", str(pupil, "Name"), "DATEOFACT", str(row, "DATEOFACT"),
                            "ACTOFINDISCIPLINE", str(row, "ACTOFINDISCIPLINE")));
                }
            }
        }
        if (found.isEmpty()) return obj("Status Code", "00");
        found.sort((a, b) -> dmy(b, "DATEOFACT").compareTo(dmy(a, "DATEOFACT")));
        JsonObject out = obj("Status Code", "01");
        out.add("RemarkView", arr(found));
        return out;
    }

    /**
     * SchoolCode, ClassId -> the class's timetable: Period lists every period of the school's timetable (ascending),
     * Day the class's days (Mon..Sun order), and "<Class> <Period>" one {"Subject"} per day, [] when the class has
     * nothing in that period. "00" when the class has no timetable.
     */
    static JsonObject timetable(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        JsonObject cls = s.first("classes", "SCHOOLCODE", code, "ClassId", p.get("ClassId"));
        List<JsonObject> slots = s.where("timetable", "SCHOOLCODE", code, "ClassId", p.get("ClassId"));
        if (cls == null || slots.isEmpty()) return obj("Status Code", "00");
        TreeSet<Integer> periods = new TreeSet<>();
        for (JsonObject row : s.where("timetable", "SCHOOLCODE", code)) periods.add(Integer.parseInt(str(row, "TTLPERIOD")));
        List<String> days = new ArrayList<>();
        for (String day : WEEK) {
            if (slots.stream().anyMatch(r -> str(r, "DAY").equals(day))) days.add(day);
        }
        String name = str(cls, "ClassName");
        JsonObject out = obj("Status Code", "01");
        out.add("Class", arr(obj("Class", name)));
        JsonArray periodList = new JsonArray();
        for (int period : periods) {
            periodList.add(obj("TTLPERIOD", String.valueOf(period)));
            JsonArray subjects = new JsonArray();
            if (slots.stream().anyMatch(r -> str(r, "TTLPERIOD").equals(String.valueOf(period)))) {
                for (String day : days) {
                    JsonObject slot = slots.stream().filter(r -> str(r, "DAY").equals(day)
                            && str(r, "TTLPERIOD").equals(String.valueOf(period))).findFirst().orElse(null);
                    subjects.add(obj("Subject", str(slot, "Subject")));
                }
            }
            out.add(name + " " + period, subjects);
        }
        out.add("Period", periodList);
        JsonArray dayList = new JsonArray();
        for (String day : days) dayList.add(obj("Day", day));
        out.add("Day", dayList);
        return out;
    }

    private static LocalDate dmy(JsonObject row, String key) {
        return LocalDate.parse(str(row, key), DMY);
    }

    private static boolean holds(JsonObject year) {
        return within(LocalDate.now(), dmy(year, "ACYEARFROM"), dmy(year, "ACYEARTO"));
    }

    private static boolean within(LocalDate d, LocalDate from, LocalDate to) {
        return !d.isBefore(from) && !d.isAfter(to);
    }
}
