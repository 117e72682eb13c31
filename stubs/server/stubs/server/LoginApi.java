// Login area of the school web service stand-in: GetSchoolMobileServiceURL, GetAppVersions and UserRegister, computed from the data.
package stubs.server;

import static stubs.server.SchoolServer.arr;
import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.pick;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonObject;

public final class LoginApi {
    /** The UserInfo keys that ActivityRegistration, FragmentAddNewChild, FragmentChildInfo (and others) read. */
    static final String[] USER_KEYS = {"Role", "UserId", "Username", "Password", "UserImage", "AdmissionNo", "Name",
            "Gender", "Class", "ClassId", "FatherName", "MotherName", "FatherMobileNumber", "MotherMobileNumber",
            "FatherEmailID", "RollNo", "Address", "AllowOnlinePayment", "HasPendingAmount", "ShowFeeInPortal",
            "AllowPartialOnlinePayment", "OnlinePaymentProvider", "HasMultiHeadPayment", "SchoolWebsiteURL", "ROLEID",
            "ISACTIVATED", "MOBILEPCOUNT", "MoodlePassword", "GradeCategory"};
    static final String[] APP_KEYS = {"SCHOOLCODE", "APPID", "APPVERSION", "APPCODE", "APPDESCRIPTION", "DATE",
            "FORCETOUPDATE"};

    private LoginApi() {
    }

    public static void register(SchoolServer s) {
        s.method("GetSchoolMobileServiceURL", p -> serviceUrl(s, p));
        s.method("GetAppVersions", p -> appVersions(s, p));
        s.method("UserRegister", p -> userRegister(s, p));
    }

    /** SchoolCode -> {"MOBILESERVICE":[{MOBILESERVICEURL, WEBSITEURL, DBNAME}]}; unknown school: empty array. */
    static JsonObject serviceUrl(SchoolServer s, Params p) {
        JsonObject school = s.school(p.get("SchoolCode"));
        JsonObject out = new JsonObject();
        out.add("MOBILESERVICE", school == null ? arr() : arr(pick(school, "MOBILESERVICEURL", "WEBSITEURL", "DBNAME")));
        return out;
    }

    /**
     * AppId, SchoolCode, UserType, UserId -> "Status Code" "01" with the school's APPVERSION row for that app, and for
     * a known pupil (UserType "0" or empty) LEAVINGSTATUS / PORTALACTIVESTATUS; "00" when school or app is unknown.
     */
    static JsonObject appVersions(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        JsonObject app = s.school(code) == null ? null
                : s.first("appVersions", "SCHOOLCODE", code, "APPID", p.get("AppId"));
        if (app == null) return obj("Status Code", "00");
        JsonObject out = obj("Status Code", "01");
        out.add("APPVERSION", arr(pick(app, APP_KEYS)));
        boolean pupilType = p.get("UserType").isEmpty() || p.get("UserType").equals("0");
        JsonObject pupil = !pupilType || p.get("UserId").isEmpty() ? null : s.pupil(code, p.get("UserId"));
        if (pupil != null) {
            out.add("LEAVINGSTATUS", arr(obj("STATUS", str(pupil, "LEAVINGSTATUS"))));
            out.add("PORTALACTIVESTATUS", arr(obj("ISACTIVATED", str(pupil, "ISACTIVATED"))));
        }
        return out;
    }

    /**
     * SchoolCode, sUsername, sPassword -> {"UserInfo":[{"Status Code":..}]}: "04" unknown school, "02" unknown
     * username, "03" wrong password, "05" pupil has left (LEAVINGSTATUS "0"), "06" pupil not active (STUDENTACTIVE
     * "0"), else "01" with every USER_KEYS value (ISACTIVATED "0" is answered as "01" and the app refuses it).
     */
    static JsonObject userRegister(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        JsonObject school = s.school(code);
        JsonObject pupil = school == null || p.get("sUsername").isEmpty() ? null
                : s.first("pupils", "SCHOOLCODE", code, "Username", p.get("sUsername").trim());
        String status;
        if (school == null) status = "04";
        else if (pupil == null) status = "02";
        else if (!str(pupil, "Password").equals(p.get("sPassword"))) status = "03";
        else if (str(pupil, "LEAVINGSTATUS").equals("0")) status = "05";
        else if (str(pupil, "STUDENTACTIVE").equals("0")) status = "06";
        else status = "01";
        JsonObject user = obj("Status Code", status);
        if (status.equals("01")) {
            JsonObject cls = s.first("classes", "SCHOOLCODE", code, "ClassId", str(pupil, "ClassId"));
            for (String key : USER_KEYS) {
                String value = key.equals("Class") ? str(cls, "ClassName")
                        : key.equals("SchoolWebsiteURL") ? str(school, "WEBSITEURL") : str(pupil, key);
                user.addProperty(key, value);
            }
        }
        JsonObject out = new JsonObject();
        out.add("UserInfo", arr(user));
        return out;
    }
}
