// Profile-change area of the school web service stand-in: GetSelectedProfileFields, UpdateProfileFields, UpdateRequestStatus.
package stubs.server;

import static stubs.server.SchoolServer.arr;
import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.pick;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public final class ProfileApi {
    static final String[] FIELD_KEYS = {"ID", "ALIASNAME", "VALUES", "FIELDTYPE", "FIELDVALIDATION", "DATATYPE", "MAXLENGTH"};
    static final String[] REQUEST_KEYS = {"PDREQUESTID", "FIELD", "FIELDS", "REQUESTDATE", "STATUS", "REASON"};

    private ProfileApi() {
    }

    public static void register(SchoolServer s) {
        s.method("GetSelectedProfileFields", p -> fields(s, p.get("SchoolCode"), p.get("Studentid")));
        s.method("UpdateProfileFields", p -> update(s, p));
        s.method("UpdateRequestStatus", p -> acknowledge(s, p.get("SchoolCode"), p.get("Studentid"), p.get("Requestid")));
    }

    /**
     * SchoolCode, Studentid -> "Status Code" "01" with the school's editable fields (VALUES = the pupil's value of the
     * field's COLUMN), each radio field's options under its ID, and the pupil's requests not yet acknowledged;
     * "00" for an unknown pupil.
     */
    static JsonObject fields(SchoolServer s, String code, String studentId) {
        JsonObject pupil = s.pupil(code, studentId);
        if (pupil == null) return obj("Status Code", "00");
        JsonObject out = obj("Status Code", "01");
        JsonArray fields = new JsonArray();
        for (JsonObject field : s.where("profileFields", "SCHOOLCODE", code)) {
            JsonObject item = pick(field, FIELD_KEYS);
            item.addProperty("VALUES", str(pupil, str(field, "COLUMN")));
            fields.add(item);
            if (str(field, "FIELDTYPE").equals("3")) {
                JsonArray options = new JsonArray();
                for (JsonObject option : s.where("profileFieldOptions", "SCHOOLCODE", code, "ID", str(field, "ID"))) {
                    options.add(pick(option, "FIELDID", "FIELDVALUE"));
                }
                out.add(str(field, "ID"), options);
            }
        }
        out.add("UPDATEFIELDS", fields);
        JsonArray requests = new JsonArray();
        for (JsonObject request : s.where("profileRequests", "SCHOOLCODE", code, "StudentId", studentId, "ACKNOWLEDGED", "0")) {
            requests.add(pick(request, REQUEST_KEYS));
        }
        out.add("REQUESTSTATUS", requests);
        return out;
    }

    /**
     * SchoolCode, Studentid, Classid, FieldId (ids joined by ","), FieldValues (joined by "~") -> stores a pending
     * request (STATUS "1") with the values asked for; "Success", or "00" with no STATUS when the pupil, class or a
     * field is unknown, the counts differ or one of the fields already has a pending request.
     */
    static JsonObject update(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        String studentId = p.get("Studentid");
        JsonObject pupil = s.pupil(code, studentId);
        List<String> ids = Arrays.asList(p.get("FieldId").split(","));
        List<String> values = Arrays.asList(p.get("FieldValues").split("~", -1));
        JsonObject failed = obj("Status Code", "00");
        failed.add("STATUS", new JsonArray());
        if (pupil == null || !str(pupil, "ClassId").equals(p.get("Classid")) || ids.size() != values.size()) return failed;
        StringBuilder names = new StringBuilder();
        for (String id : ids) {
            JsonObject field = s.first("profileFields", "SCHOOLCODE", code, "ID", id);
            if (field == null || pending(s, code, studentId, id)) return failed;
            names.append(names.length() == 0 ? "" : ",").append(str(field, "ALIASNAME"));
        }
        s.add("profileRequests", obj("SCHOOLCODE", code, "StudentId", studentId,
                "PDREQUESTID", s.nextId("profileRequests", "PDREQUESTID"), "FIELD", names.toString(),
                "FIELDS", p.get("FieldId"), "VALUES", p.get("FieldValues"), "REQUESTDATE", LocalDate.now().toString(),
                "STATUS", "1", "REASON", "", "ACKNOWLEDGED", "0"));
        return success();
    }

    private static boolean pending(SchoolServer s, String code, String studentId, String fieldId) {
        for (JsonObject request : s.where("profileRequests", "SCHOOLCODE", code, "StudentId", studentId, "STATUS", "1")) {
            if (Arrays.asList(str(request, "FIELDS").split(",")).contains(fieldId)) return true;
        }
        return false;
    }

    /**
     * SchoolCode, Studentid, Requestid (ids joined by ",") -> marks the pupil's answered requests (STATUS "2" or "3")
     * acknowledged, so later field lists leave them out; "Success", or the Status "Invalid request" when one of the
     * ids is not an answered request of that pupil.
     */
    static JsonObject acknowledge(SchoolServer s, String code, String studentId, String requestIds) {
        List<JsonObject> found = new java.util.ArrayList<>();
        for (String id : requestIds.split(",")) {
            JsonObject request = s.first("profileRequests", "SCHOOLCODE", code, "StudentId", studentId, "PDREQUESTID", id);
            if (request == null || str(request, "STATUS").equals("1")) {
                JsonObject out = obj("Status Code", "01");
                out.add("STATUS", arr(obj("Status", "Invalid request")));
                return out;
            }
            found.add(request);
        }
        for (JsonObject request : found) request.addProperty("ACKNOWLEDGED", "1");
        return success();
    }

    private static JsonObject success() {
        JsonObject out = obj("Status Code", "01");
        out.add("STATUS", arr(obj("Status", "Success")));
        return out;
    }
}
