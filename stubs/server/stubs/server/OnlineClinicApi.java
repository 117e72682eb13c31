// Online classes, medical records and voice message audio of the school web service stand-in, computed from the data.
package stubs.server;

import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.pick;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

public final class OnlineClinicApi {

    private OnlineClinicApi() {
    }

    public static void register(SchoolServer s) {
        s.method("GetVideoMeetDetails", p -> videoMeets(s, p));
        s.method("GetClinicalRecords", p -> clinicalRecords(s, p));
        // FragmentVoiceMessages downloads http://audio.example/XML/<school>/SMS/VoiceSMS/AudioFiles/<file>.mp3
        s.route("audio.example/XML/", p -> SchoolServer.file("audio" + p.path()));
    }

    /**
     * SchoolCode, Date (dd/MM/yyyy), ClassId -> "01" with {"VideoMeet":[SUBJECT, SUBJECTID, CLASSID, CLASS, TIMEFROM,
     * TIMETO, VIDEOURL]} of that class and day, or "00" when it has none.
     */
    static JsonObject videoMeets(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        String classId = p.get("ClassId");
        JsonObject cls = s.first("classes", "SCHOOLCODE", code, "ClassId", classId);
        JsonArray list = new JsonArray();
        for (JsonObject row : s.where("videoMeets", "SCHOOLCODE", code, "ClassId", classId, "DATE", p.get("Date"))) {
            JsonObject item = pick(row, "SUBJECT", "SUBJECTID", "TIMEFROM", "TIMETO", "VIDEOURL");
            item.addProperty("CLASSID", classId);
            item.addProperty("CLASS", str(cls, "ClassName"));
            list.add(item);
        }
        return listOrNone("VideoMeet", list);
    }

    /**
     * SchoolCode, FilterBy "1" (by admission number), FilterValue, Limit "start,end" -> "01" with {"StuClinicalData":[
     * NAME, HEALTH, ACTIONTAKEN, MEDICINEGIVEN, MDATE, CLASSNAME]}, newest first, or "00" when the page is empty. The
     * page holds the rows numbered start..end, counting from 1: the app asks "0,10", then "11,21" (its list size with
     * the loading row), "22,32" and so on.
     */
    static JsonObject clinicalRecords(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        String[] limit = p.get("Limit").split(",");
        if (!p.get("FilterBy").equals("1") || limit.length != 2) return obj("Status Code", "00");
        int start = Integer.parseInt(limit[0].trim());
        int end = Integer.parseInt(limit[1].trim());
        JsonObject pupil = s.first("pupils", "SCHOOLCODE", code, "AdmissionNo", p.get("FilterValue"));
        JsonObject cls = pupil == null ? null : s.first("classes", "SCHOOLCODE", code, "ClassId", str(pupil, "ClassId"));
        List<JsonObject> rows = s.where("clinicalRecords", "SCHOOLCODE", code, "AdmissionNo", p.get("FilterValue"));
        rows.sort(Comparator.comparing((JsonObject row) -> LocalDate.parse(str(row, "MDATE"), ClassroomApi.DMY)).reversed());
        JsonArray list = new JsonArray();
        for (int number = Math.max(start, 1); number <= Math.min(end, rows.size()); number++) {
            JsonObject item = pick(rows.get(number - 1), "HEALTH", "ACTIONTAKEN", "MEDICINEGIVEN", "MDATE");
            item.addProperty("NAME", str(pupil, "Name"));
            item.addProperty("CLASSNAME", str(cls, "ClassName"));
            list.add(item);
        }
        return listOrNone("StuClinicalData", list);
    }

    /** "01" with the list under that key, or "00" when it is empty. */
    private static JsonObject listOrNone(String key, JsonArray list) {
        if (list.size() == 0) return obj("Status Code", "00");
        JsonObject out = obj("Status Code", "01");
        out.add(key, list);
        return out;
    }
}
