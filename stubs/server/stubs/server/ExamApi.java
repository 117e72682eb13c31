// Exams area of the school web service stand-in: GetCBSEExamTimeTable, GetAllExamName, GetExamSyllabus, GetExamMarksAllComponent and GetAllExamMarksSTJOSSLM.
package stubs.server;

import static stubs.server.SchoolServer.arr;
import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ExamApi {

    private ExamApi() {
    }

    public static void register(SchoolServer s) {
        s.method("GetCBSEExamTimeTable", p -> timetable(s, p.get("SchoolCode"), p.get("ClassId"), p.get("IsActivity")));
        s.method("GetAllExamName", p -> examNames(s, p.get("SchoolCode"), p.get("Classid")));
        s.method("GetExamSyllabus", p -> syllabus(s, p.get("SchoolCode"), p.get("Classid"), p.get("Groupid")));
        s.method("GetExamMarksAllComponent", p -> marks(s, p.get("SchoolCode"), p.get("StudentId"), p.get("IsActivity")));
        s.method("GetAllExamMarksSTJOSSLM", p -> marks(s, p.get("SchoolCode"), p.get("StudentId"), p.get("IsActivity")));
    }

    private static List<JsonObject> examsOf(SchoolServer s, String code, String classId) {
        List<JsonObject> exams = new ArrayList<>(s.where("exams", "SCHOOLCODE", code, "ClassId", classId));
        exams.sort((a, b) -> Long.compare(Long.parseLong(str(a, "ExamId")), Long.parseLong(str(b, "ExamId"))));
        return exams;
    }

    private static JsonObject subject(SchoolServer s, String code, JsonObject row) {
        return s.first("subjects", "SCHOOLCODE", code, "SubjectId", str(row, "SubjectId"));
    }

    /** The subject's name, with the activity in brackets when activities are asked for: "Maths (Oral)". */
    private static String subjectName(SchoolServer s, String code, JsonObject row, boolean withActivity) {
        String name = str(subject(s, code, row), "Subject");
        return withActivity ? name + " (" + str(row, "ACTIVITY") + ")" : name;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, LeaveApi.DATE);
        } catch (DateTimeParseException e) {
            return LocalDate.MAX;
        }
    }

    /**
     * SchoolCode, ClassId, IsActivity -> the rows of the class's active exam, by date: with IsActivity "1" every
     * paper and activity, else the papers only (ISACTIVITY "0"); [{"Status":"0"}] when there are none.
     */
    static JsonObject timetable(SchoolServer s, String code, String classId, String isActivity) {
        JsonObject exam = s.first("exams", "SCHOOLCODE", code, "ClassId", classId, "IsActive", "1");
        List<JsonObject> rows = new ArrayList<>();
        if (exam != null) {
            for (JsonObject row : s.where("examTimetable", "SCHOOLCODE", code, "ClassId", classId, "ExamId", str(exam, "ExamId"))) {
                if (isActivity.equals("1") || str(row, "ISACTIVITY").equals("0")) rows.add(row);
            }
        }
        rows.sort((a, b) -> date(str(a, "ExamDate")).compareTo(date(str(b, "ExamDate"))));
        String today = LocalDate.now().format(LeaveApi.DATE);
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(obj("Status", "1", "Exam Date", str(row, "ExamDate"), "Subject", subjectName(s, code, row, false),
                    "Duration", str(row, "Duration"), "Exam Name", str(exam, "ExamName"), "ACTIVITY", str(row, "ACTIVITY"),
                    "Today Date", today));
        }
        if (list.size() == 0) list.add(obj("Status", "0"));
        JsonObject out = new JsonObject();
        out.add("CBSEExamTimeTable", list);
        return out;
    }

    /** SchoolCode, Classid -> the class's exams with their active flag; [{"Status Code":"00"}] when it has none. */
    static JsonObject examNames(SchoolServer s, String code, String classId) {
        JsonArray list = new JsonArray();
        for (JsonObject exam : examsOf(s, code, classId)) {
            list.add(obj("Exam Id", str(exam, "ExamId"), "Exam Name", str(exam, "ExamName"), "Is Active", str(exam, "IsActive")));
        }
        if (list.size() == 0) list.add(obj("Status Code", "00"));
        JsonObject out = obj("Status Code", "01");
        out.add("Exam Name", list);
        return out;
    }

    /** SchoolCode, Classid, Groupid (an exam id) -> the exam's portions; [{"Status Code":"04"}] unknown exam, "00" no syllabus. */
    static JsonObject syllabus(SchoolServer s, String code, String classId, String examId) {
        JsonObject exam = s.first("exams", "SCHOOLCODE", code, "ClassId", classId, "ExamId", examId);
        JsonObject cls = s.first("classes", "SCHOOLCODE", code, "ClassId", classId);
        JsonArray list = new JsonArray();
        if (exam == null) {
            list.add(obj("Status Code", "04"));
        } else {
            for (JsonObject row : s.where("syllabus", "SCHOOLCODE", code, "ClassId", classId, "ExamId", examId)) {
                list.add(obj("Class", str(cls, "ClassName"), "Subject", subjectName(s, code, row, false),
                        "EXAM", str(exam, "ExamName"), "GROUPNAME", str(exam, "ExamName"), "ACTIVITY", str(row, "ACTIVITY"),
                        "PORTIONDATE", str(row, "PORTIONDATE"), "PORTION", str(row, "PORTION")));
            }
            if (list.size() == 0) list.add(obj("Status Code", "00"));
        }
        JsonObject out = obj("Status Code", "01");
        out.add("SYLLABUS", list);
        return out;
    }

    /**
     * SchoolCode, StudentId, IsActivity -> "ExamName" (GROUPNAME, GROUPID) of each exam of the pupil's class that
     * has marks of the pupil, and under each GROUPNAME the marks: with IsActivity "1" one row per subject and
     * activity, else one per subject (the sum of its activities' marks, or the grade when one is not a number).
     * [{"Status Code":"00"}] when the pupil has no marks; top-level "00" for an unknown pupil.
     */
    static JsonObject marks(SchoolServer s, String code, String studentId, String isActivity) {
        JsonObject pupil = s.pupil(code, studentId);
        if (pupil == null) return obj("Status Code", "00");
        boolean withActivity = isActivity.equals("1");
        JsonObject out = obj("Status Code", "01");
        JsonArray groups = new JsonArray();
        for (JsonObject exam : examsOf(s, code, str(pupil, "ClassId"))) {
            Map<String, String> marks = new LinkedHashMap<>();
            Map<String, String> additional = new LinkedHashMap<>();
            for (JsonObject row : s.where("marks", "SCHOOLCODE", code, "StudentId", studentId, "ExamId", str(exam, "ExamId"))) {
                String name = subjectName(s, code, row, withActivity);
                marks.merge(name, str(row, "MARK"), ExamApi::add);
                additional.put(name, str(subject(s, code, row), "ISADDITIONALSUBJECT"));
            }
            if (marks.isEmpty()) continue;
            JsonArray subjects = new JsonArray();
            marks.forEach((name, mark) -> subjects.add(obj("Subject", name, "MARK", mark, "ISADDITIONALSUBJECT", additional.get(name))));
            groups.add(obj("GROUPNAME", str(exam, "ExamName"), "GROUPID", str(exam, "ExamId")));
            out.add(str(exam, "ExamName"), subjects);
        }
        if (groups.size() == 0) groups.add(obj("Status Code", "00"));
        out.add("ExamName", groups);
        return out;
    }

    /** Two marks of a subject added up; a grade (not a number) stands for the subject. */
    private static String add(String a, String b) {
        try {
            return new BigDecimal(a).add(new BigDecimal(b)).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return isNumber(a) ? b : a;
        }
    }

    private static boolean isNumber(String text) {
        try {
            new BigDecimal(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
