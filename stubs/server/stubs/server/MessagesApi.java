// Messages area of the school web service stand-in: GetCurrentDateMessageswithlimit (paged) and GetCurrentDateMessages (one day).
package stubs.server;

import static stubs.server.SchoolServer.arr;
import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MessagesApi {

    private MessagesApi() {
    }

    public static void register(SchoolServer s) {
        s.method("GetCurrentDateMessageswithlimit", p -> withLimit(s, p));
        s.method("GetCurrentDateMessages", p -> ofDay(s, p));
    }

    /**
     * The school's messages the pupil gets, newest first: those with an empty ClassId or the pupil's class and an
     * empty StudentId or the pupil's id (ClassId and StudentID of the request).
     */
    static List<JsonObject> messages(SchoolServer s, Params p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.where("messages", "SCHOOLCODE", p.get("SchoolCode"))) {
            String classId = str(row, "ClassId");
            String pupil = str(row, "StudentId");
            if ((classId.isEmpty() || classId.equals(p.get("ClassId"))) && (pupil.isEmpty() || pupil.equals(p.get("StudentID")))) {
                out.add(row);
            }
        }
        out.sort((a, b) -> time(b).compareTo(time(a)));
        return out;
    }

    private static String time(JsonObject row) {
        return str(row, "SMSSENTDATE") + " " + str(row, "ENDTIME");
    }

    /** A message as the app reads it, addressed to the pupil of the request. */
    private static JsonObject item(SchoolServer s, Params p, JsonObject row) {
        JsonObject cls = s.first("classes", "SCHOOLCODE", p.get("SchoolCode"), "ClassId", str(row, "ClassId"));
        return obj("PERSONID", p.get("StudentID"), "ID", str(row, "ID"), "TEMPLATE", str(row, "TEMPLATE"),
                "SMSSENTDATE", str(row, "SMSSENTDATE"), "ENDTIME", str(row, "ENDTIME"),
                "CLASSES", cls == null ? "All" : str(cls, "ClassName"), "CONTENT", str(row, "CONTENT"));
    }

    private static JsonObject answer(JsonArray items) {
        JsonObject out = obj("Status Code", items.size() == 0 ? "02" : "01");
        if (items.size() > 0) out.add("CurrentDateMessages", items);
        return out;
    }

    /** Limit "start,count": count messages after skipping start; no CurrentDateMessages ("02") past the end. */
    static JsonObject withLimit(SchoolServer s, Params p) {
        String[] limit = p.get("Limit").split(",");
        List<JsonObject> all = messages(s, p);
        int start = Math.min(Integer.parseInt(limit[0].trim()), all.size());
        int end = Math.min(start + Integer.parseInt(limit[1].trim()), all.size());
        JsonArray items = new JsonArray();
        for (JsonObject row : all.subList(start, end)) items.add(item(s, p, row));
        return answer(items);
    }

    /** PrevSyncDate "yyyy-MM-dd": the messages of that day ("02" when there are none). */
    static JsonObject ofDay(SchoolServer s, Params p) {
        JsonArray items = new JsonArray();
        for (JsonObject row : messages(s, p)) {
            if (str(row, "SMSSENTDATE").equals(p.get("PrevSyncDate"))) items.add(item(s, p, row));
        }
        return answer(items);
    }
}
