// Leave area of the school web service stand-in: GetServerDateandTime, GetAttSession, SaveLeaveRequest, GetStudentAllLeaveRequest.
package stubs.server;

import static stubs.server.SchoolServer.arr;
import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.pick;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

public final class LeaveApi {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private LeaveApi() {
    }

    public static void register(SchoolServer s) {
        s.method("GetServerDateandTime", p -> serverDateTime());
        s.method("GetAttSession", p -> attSession(s, p.get("SchoolCode"), p.get("ClassId")));
        s.method("SaveLeaveRequest", p -> saveLeaveRequest(s, p));
        s.method("GetStudentAllLeaveRequest", p -> allLeaveRequests(s, p));
    }

    /** The server's clock: {"Table1":[{"Date":"dd/MM/yyyy","Time":"HH:mm:ss"}]}. */
    static JsonObject serverDateTime() {
        LocalDateTime now = LocalDateTime.now();
        JsonObject out = new JsonObject();
        out.add("Table1", arr(obj("Date", now.format(DATE), "Time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")))));
        return out;
    }

    /** The sessions of the class's attendance pattern, in SessionOrder order. */
    static List<JsonObject> sessions(SchoolServer s, String code, String classId) {
        JsonObject pattern = s.first("attPatterns", "SCHOOLCODE", code, "ClassId", classId);
        List<JsonObject> out = new ArrayList<>(pattern == null ? List.of()
                : s.where("attSessions", "SCHOOLCODE", code, "PatternId", str(pattern, "PatternId")));
        out.sort((a, b) -> Integer.compare(order(a), order(b)));
        return out;
    }

    private static int order(JsonObject session) {
        return Integer.parseInt(str(session, "SessionOrder"));
    }

    /** SchoolCode, ClassId -> Session rows ("Status Code" "01") and the school's LeaveReason; [{"Status Code":"02"}] without sessions. */
    static JsonObject attSession(SchoolServer s, String code, String classId) {
        JsonArray sessions = new JsonArray();
        for (JsonObject row : sessions(s, code, classId)) {
            JsonObject session = obj("Status Code", "01");
            for (String key : new String[] {"SessionOrder", "Name", "MaximumAllowedDays", "PatternId"}) {
                session.addProperty(key, str(row, key));
            }
            sessions.add(session);
        }
        if (sessions.size() == 0) sessions.add(obj("Status Code", "02"));
        JsonArray reasons = new JsonArray();
        for (JsonObject row : s.where("leaveReasons", "SCHOOLCODE", code)) reasons.add(pick(row, "LEAVEREASONID", "LEAVEREASON"));
        JsonObject out = new JsonObject();
        out.add("Session", sessions);
        out.add("LeaveReason", reasons);
        return out;
    }

    /** The academic year (first and last day) that holds the day, from the school's ACYEARSTART ("dd/MM"). */
    static LocalDate[] academicYear(SchoolServer s, String code, LocalDate day) {
        JsonObject cal = s.first("academicCalendar", "SCHOOLCODE", code);
        MonthDay start = MonthDay.parse(str(cal, "ACYEARSTART"), DateTimeFormatter.ofPattern("dd/MM"));
        LocalDate first = start.atYear(day.getYear());
        if (first.isAfter(day)) first = first.minusYears(1);
        return new LocalDate[] {first, first.plusYears(1).minusDays(1)};
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A request's span as (day, session) positions: day * 100 + SessionOrder. */
    private static long[] span(LocalDate from, String sessionFrom, LocalDate to, String sessionTo) {
        return new long[] {from.toEpochDay() * 100 + Integer.parseInt(sessionFrom), to.toEpochDay() * 100 + Integer.parseInt(sessionTo)};
    }

    /**
     * Keeps a pending request of the pupil. "Status Code": "00" unknown pupil, bad date, session or reason, or an
     * end before the start; "02"/"03" from/to date outside the academic year of today; "04" a holiday in the range;
     * "05" the same dates and sessions already asked (not rejected); "06" overlapping another such request; else "01".
     */
    static JsonObject saveLeaveRequest(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        JsonObject out = new JsonObject();
        out.add("LeaveRequest", arr(obj("Status Code", saveStatus(s, p, code))));
        return out;
    }

    private static String saveStatus(SchoolServer s, Params p, String code) {
        JsonObject pupil = s.pupil(code, p.get("StudentId"));
        LocalDate from = date(p.get("DateFrom"));
        LocalDate to = date(p.get("DateTo"));
        List<String> orders = new ArrayList<>();
        for (JsonObject row : sessions(s, code, str(pupil, "ClassId"))) {
            if (str(row, "PatternId").equals(p.get("PatternId"))) orders.add(str(row, "SessionOrder"));
        }
        if (pupil == null || from == null || to == null || !orders.contains(p.get("SessionFrom"))
                || !orders.contains(p.get("SessionTo"))
                || s.first("leaveReasons", "SCHOOLCODE", code, "LEAVEREASONID", p.get("LeaveReason")) == null) return "00";
        long[] asked = span(from, p.get("SessionFrom"), to, p.get("SessionTo"));
        if (asked[0] > asked[1]) return "00";
        LocalDate[] year = academicYear(s, code, LocalDate.now());
        if (from.isBefore(year[0]) || from.isAfter(year[1])) return "02";
        if (to.isBefore(year[0]) || to.isAfter(year[1])) return "03";
        for (JsonObject holiday : s.where("holidays", "SCHOOLCODE", code)) {
            LocalDate day = date(str(holiday, "DATE"));
            if (day != null && !day.isBefore(from) && !day.isAfter(to)) return "04";
        }
        for (JsonObject old : s.where("leaveRequests", "SCHOOLCODE", code, "STUDENTID", str(pupil, "UserId"))) {
            if (str(old, "LEAVESTATUS").equalsIgnoreCase("Rejected")) continue;
            long[] had = span(date(str(old, "DATEFROM")), str(old, "SESSIONFROM"), date(str(old, "DATETO")), str(old, "SESSIONTO"));
            if (had[0] == asked[0] && had[1] == asked[1]) return "05";
            if (had[0] <= asked[1] && asked[0] <= had[1]) return "06";
        }
        s.add("leaveRequests", obj("SCHOOLCODE", code, "ATTREQUESTID", s.nextId("leaveRequests", "ATTREQUESTID"),
                "STUDENTID", str(pupil, "UserId"), "ClassId", str(pupil, "ClassId"), "PatternId", p.get("PatternId"),
                "DATEFROM", p.get("DateFrom"), "DATETO", p.get("DateTo"), "SESSIONFROM", p.get("SessionFrom"),
                "SESSIONTO", p.get("SessionTo"), "LEAVEREASONID", p.get("LeaveReason"), "LEAVESTATUS", "Pending"));
        return "01";
    }

    /** SchoolCode, StudentId, PatternId -> the pupil's requests of that pattern, newest first, with class, session and reason names. */
    static JsonObject allLeaveRequests(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        List<JsonObject> rows = new ArrayList<>(s.where("leaveRequests", "SCHOOLCODE", code,
                "STUDENTID", p.get("StudentId"), "PatternId", p.get("PatternId")));
        rows.sort((a, b) -> Long.compare(Long.parseLong(str(b, "ATTREQUESTID")), Long.parseLong(str(a, "ATTREQUESTID"))));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject cls = s.first("classes", "SCHOOLCODE", code, "ClassId", str(row, "ClassId"));
            JsonObject reason = s.first("leaveReasons", "SCHOOLCODE", code, "LEAVEREASONID", str(row, "LEAVEREASONID"));
            list.add(obj("Status Code", "01", "ATTREQUESTID", str(row, "ATTREQUESTID"), "STUDENTID", str(row, "STUDENTID"),
                    "CLASS", str(cls, "ClassName"), "DATEFROM", str(row, "DATEFROM"), "DATETO", str(row, "DATETO"),
                    "SESSIONFROM", sessionName(s, code, row, "SESSIONFROM"), "SESSIONTO", sessionName(s, code, row, "SESSIONTO"),
                    "LEAVEREASON", str(reason, "LEAVEREASON"), "LEAVESTATUS", str(row, "LEAVESTATUS")));
        }
        if (list.size() == 0) list.add(obj("Status Code", "02"));
        JsonObject out = new JsonObject();
        out.add("AllLeaveRequestedValue", list);
        return out;
    }

    private static String sessionName(SchoolServer s, String code, JsonObject row, String key) {
        return str(s.first("attSessions", "SCHOOLCODE", code, "PatternId", str(row, "PatternId"),
                "SessionOrder", str(row, key)), "Name");
    }
}
