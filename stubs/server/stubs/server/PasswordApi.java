// Password area of the school web service stand-in: ForgotPassword (makes and "sends" an OTP), ValidateOTP, ChangePassword.
package stubs.server;

import static stubs.server.SchoolServer.arr;
import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public final class PasswordApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordApi() {
    }

    public static void register(SchoolServer s) {
        s.method("ForgotPassword", p -> forgotPassword(s, p));
        s.method("ValidateOTP", p -> validateOtp(s, p));
        s.method("ChangePassword", p -> changePassword(s, p));
    }

    /**
     * SchoolCode, sUsername, MobileNumber, Type ("2": by mobile number, else by username) ->
     * {"ForgotPassword":[{"Status Code","StudentId"}]}: "04" school or pupil unknown, "07" several pupils have that
     * mobile number, "02" pupil has left, "03" pupil has no mobile number, else "01": a new OTP kept in table
     * passwordOtps and "sent" by printing it in the log.
     */
    static JsonObject forgotPassword(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        List<JsonObject> found = new ArrayList<>();
        if (s.school(code) != null && p.get("Type").equals("2")) {
            String mobile = lastTen(p.get("MobileNumber"));
            for (JsonObject pupil : s.where("pupils", "SCHOOLCODE", code)) {
                if (!mobile.isEmpty() && (mobile.equals(lastTen(str(pupil, "FatherMobileNumber")))
                        || mobile.equals(lastTen(str(pupil, "MotherMobileNumber"))))) found.add(pupil);
            }
        } else if (s.school(code) != null && !p.get("sUsername").trim().isEmpty()) {
            found.addAll(s.where("pupils", "SCHOOLCODE", code, "Username", p.get("sUsername").trim()));
        }
        JsonObject pupil = found.size() == 1 ? found.get(0) : null;
        String sendTo = p.get("Type").equals("2") ? p.get("MobileNumber")
                : !str(pupil, "FatherMobileNumber").isEmpty() ? str(pupil, "FatherMobileNumber") : str(pupil, "MotherMobileNumber");
        String status;
        if (found.isEmpty()) status = "04";
        else if (pupil == null) status = "07";
        else if (str(pupil, "LEAVINGSTATUS").equals("0")) status = "02";
        else if (sendTo.isEmpty()) status = "03";
        else status = "01";
        if (status.equals("01")) {
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject kept = s.first("passwordOtps", "SCHOOLCODE", code, "StudentId", str(pupil, "UserId"));
            if (kept == null) kept = s.add("passwordOtps", obj("SCHOOLCODE", code, "StudentId", str(pupil, "UserId")));
            kept.addProperty("OTP", otp);
            System.err.println("SchoolServer ForgotPassword: OTP " + otp + " for " + str(pupil, "Username") + " ("
                    + code + ") sent to " + sendTo);
        }
        JsonObject out = new JsonObject();
        out.add("ForgotPassword", arr(obj("Status Code", status, "StudentId", str(pupil, "UserId"))));
        return out;
    }

    /** OTPValue, SchoolCode, StudentID -> {"ValidateOTP":[{"Status Code"}]}: "05" unknown school, "02" not the OTP kept, "01" right (then used up). */
    static JsonObject validateOtp(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        JsonObject kept = s.first("passwordOtps", "SCHOOLCODE", code, "StudentId", p.get("StudentID"));
        String status;
        if (s.school(code) == null) status = "05";
        else if (kept == null || str(kept, "OTP").isEmpty() || !str(kept, "OTP").equals(p.get("OTPValue").trim())) status = "02";
        else status = "01";
        if (status.equals("01")) kept.addProperty("OTP", "");
        JsonObject out = new JsonObject();
        out.add("ValidateOTP", arr(obj("Status Code", status)));
        return out;
    }

    /**
     * SchoolCode, UserId, Password, RoleId, MobilePasswordUpdate -> {"ChangePassword":[{"Status Code"}]}: "04" unknown
     * school, "02" unknown pupil, "03" empty password, "01" stored (MobilePasswordUpdate "1" also counts MOBILEPCOUNT up).
     */
    static JsonObject changePassword(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        JsonObject pupil = s.pupil(code, p.get("UserId"));
        String status;
        if (s.school(code) == null) status = "04";
        else if (pupil == null) status = "02";
        else if (p.get("Password").trim().isEmpty()) status = "03";
        else status = "01";
        if (status.equals("01")) {
            pupil.addProperty("Password", p.get("Password").trim());
            if (p.get("MobilePasswordUpdate").equals("1")) {
                String count = str(pupil, "MOBILEPCOUNT");
                pupil.addProperty("MOBILEPCOUNT", String.valueOf((count.matches("\\d+") ? Integer.parseInt(count) : 0) + 1));
            }
        }
        JsonObject out = new JsonObject();
        out.add("ChangePassword", arr(obj("Status Code", status)));
        return out;
    }

    /** The last ten digits of a phone number ("+91-98765 43210" -> "9876543210"). */
    private static String lastTen(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }
}
