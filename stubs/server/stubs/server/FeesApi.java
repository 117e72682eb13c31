// Fees area of the school web service stand-in: academic years, dues and receipts, computed from classFees, feeConcessions and feePayments.
package stubs.server;

import static stubs.server.SchoolServer.arr;
import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Tables (every value a string, amounts whole rupees):
 *   academicYears   SCHOOLCODE, ACADEMICYEARID, ACYEAR ("2026-2027")
 *   pupilClasses    SCHOOLCODE, STUDENTID, ACADEMICYEARID, ClassId: the pupil's class in each year
 *   feeFrequencies  SCHOOLCODE, ACADEMICYEARID, FREQUENCYID, FREQUENCYNAME: the instalments of a year, in FREQUENCYID order
 *   feeHeads        SCHOOLCODE, HEADID, HEAD
 *   classFees       SCHOOLCODE, ACADEMICYEARID, ClassId, FREQUENCYID, HEADID, AMOUNT: what a class owes per instalment and head
 *   feeConcessions  SCHOOLCODE, STUDENTID, ACADEMICYEARID, FREQUENCYID, HEADID, AMOUNT: a pupil's discount
 *   feePayments     SCHOOLCODE, RECEIPTNO, TRANSACTIONID, STUDENTID, ACADEMICYEARID, FREQUENCYID, HEADID, AMOUNT,
 *                   PAYMENTDATE (dd/MM/yyyy), PAYMENTMODE (1 cash .. 6 online): one line per instalment and head of a
 *                   receipt; a fee collection (CollectFee*) appends its lines here.
 * Still to pay of an instalment = its class fees - concessions - payments (not below 0).
 */
public final class FeesApi {

    private FeesApi() {
    }

    public static void register(SchoolServer s) {
        s.method("GetStudentFeePaidACYear", p -> paidYears(s, p));
        s.method("GetReceiptWiseStudentFeePaidDetails", p -> receipts(s, p));
        s.method("GetFeeDueAcyear", p -> dueYears(s, p));
        s.method("GetFeeDueAcademicyear", p -> dueYears(s, p));
        s.method("GetSelectedYearClassId", p -> yearClassId(s, p));
        s.method("GetAcademicyearFeeDetailsOnlinePayment", p -> onlineFeeDetails(s, p));
        s.method("GetAcademicyearFeeDetails", p -> feeDetails(s, p));
    }

    /** The pupil's years (pupilClasses), newest first. */
    static List<JsonObject> years(SchoolServer s, String code, String studentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject year : s.where("academicYears", "SCHOOLCODE", code)) {
            if (s.first("pupilClasses", "SCHOOLCODE", code, "STUDENTID", studentId,
                    "ACADEMICYEARID", str(year, "ACADEMICYEARID")) != null) out.add(year);
        }
        out.sort((a, b) -> Long.compare(num(b, "ACADEMICYEARID"), num(a, "ACADEMICYEARID")));
        return out;
    }

    private static long num(JsonObject row, String key) {
        return Long.parseLong(str(row, key));
    }

    private static long sum(List<JsonObject> rows) {
        long total = 0;
        for (JsonObject row : rows) total += num(row, "AMOUNT");
        return total;
    }

    /** One instalment of a pupil's year: {total, discount, paid, yet to pay}. */
    static long[] instalment(SchoolServer s, String code, String studentId, String yearId, String classId, String frequencyId) {
        long total = sum(s.where("classFees", "SCHOOLCODE", code, "ACADEMICYEARID", yearId, "ClassId", classId,
                "FREQUENCYID", frequencyId));
        long discount = sum(s.where("feeConcessions", "SCHOOLCODE", code, "STUDENTID", studentId,
                "ACADEMICYEARID", yearId, "FREQUENCYID", frequencyId));
        long paid = sum(s.where("feePayments", "SCHOOLCODE", code, "STUDENTID", studentId,
                "ACADEMICYEARID", yearId, "FREQUENCYID", frequencyId));
        return new long[] {total, discount, paid, Math.max(0, total - discount - paid)};
    }

    /** The year's instalments in FREQUENCYID order. */
    static List<JsonObject> frequencies(SchoolServer s, String code, String yearId) {
        List<JsonObject> out = new ArrayList<>(s.where("feeFrequencies", "SCHOOLCODE", code, "ACADEMICYEARID", yearId));
        out.sort((a, b) -> Long.compare(num(a, "FREQUENCYID"), num(b, "FREQUENCYID")));
        return out;
    }

    /** The school's academic year named like "2026-2027", or null. */
    private static JsonObject year(SchoolServer s, String code, String acYear) {
        return s.first("academicYears", "SCHOOLCODE", code, "ACYEAR", acYear);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    static String classOf(SchoolServer s, String code, String studentId, String yearId) {
        return str(s.first("pupilClasses", "SCHOOLCODE", code, "STUDENTID", studentId, "ACADEMICYEARID", yearId), "ClassId");
    }

    /** SchoolCode, StudentId -> {"ACADEMICYEAR":[{"ACADEMICYEAR":"2026-2027"}, ...]}: the pupil's years, newest first. */
    static JsonObject paidYears(SchoolServer s, Params p) {
        JsonArray list = new JsonArray();
        for (JsonObject year : years(s, p.get("SchoolCode"), p.get("StudentId"))) list.add(obj("ACADEMICYEAR", str(year, "ACYEAR")));
        return wrap("ACADEMICYEAR", list);
    }

    /** SchoolCode, StudentId, Academicyear -> FEEDETAILS: one row per receipt of that year (amount summed), newest first. */
    static JsonObject receipts(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        JsonObject year = year(s, code, p.get("Academicyear"));
        Map<String, JsonObject> byReceipt = new LinkedHashMap<>();
        Map<String, Set<String>> names = new LinkedHashMap<>();
        for (JsonObject line : year == null ? List.<JsonObject>of() : s.where("feePayments", "SCHOOLCODE", code,
                "STUDENTID", p.get("StudentId"), "ACADEMICYEARID", str(year, "ACADEMICYEARID"))) {
            String no = str(line, "RECEIPTNO");
            JsonObject receipt = byReceipt.computeIfAbsent(no, k -> obj("STUDENTID", str(line, "STUDENTID"),
                    "TRANSACTIONID", str(line, "TRANSACTIONID"), "RECEIPTNO", no, "FREQUENCYNAME", "",
                    "ACADEMICYEAR", str(year, "ACYEAR"), "AMOUNT", "0", "PAYMENTDATE", str(line, "PAYMENTDATE"),
                    "PAYMENTMODE", str(line, "PAYMENTMODE")));
            receipt.addProperty("AMOUNT", String.valueOf(num(receipt, "AMOUNT") + num(line, "AMOUNT")));
            names.computeIfAbsent(no, k -> new LinkedHashSet<>()).add(str(s.first("feeFrequencies", "SCHOOLCODE", code,
                    "FREQUENCYID", str(line, "FREQUENCYID")), "FREQUENCYNAME"));
        }
        List<JsonObject> list = new ArrayList<>(byReceipt.values());
        for (JsonObject receipt : list) receipt.addProperty("FREQUENCYNAME", String.join(", ", names.get(str(receipt, "RECEIPTNO"))));
        list.sort((a, b) -> day(b).compareTo(day(a)));
        return wrap("FEEDETAILS", arr(list));
    }

    private static LocalDate day(JsonObject receipt) {
        return LocalDate.parse(str(receipt, "PAYMENTDATE"), LeaveApi.DATE);
    }

    /**
     * SchoolCode, StudentId -> FeeDueAcademicyear: the pupil's years, newest first, STARTYEAR "1" where something is
     * still to pay (the payment screens let only those years be paid), else "0".
     */
    static JsonObject dueYears(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        String studentId = p.get("StudentId");
        JsonArray list = new JsonArray();
        for (JsonObject year : years(s, code, studentId)) {
            String yearId = str(year, "ACADEMICYEARID");
            long due = 0;
            for (JsonObject f : frequencies(s, code, yearId)) {
                due += instalment(s, code, studentId, yearId, classOf(s, code, studentId, yearId), str(f, "FREQUENCYID"))[3];
            }
            list.add(obj("ACADEMICYEARID", yearId, "ACYEAR", str(year, "ACYEAR"), "STARTYEAR", due > 0 ? "1" : "0"));
        }
        return wrap("FeeDueAcademicyear", list);
    }

    /** SchoolCode, StudentId, Acyear -> ClassPaymentdetails [{"Status Code":"01","ClassId"}]; "02" when the pupil had no class that year. */
    static JsonObject yearClassId(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        JsonObject year = year(s, code, p.get("Acyear"));
        String classId = year == null ? "" : classOf(s, code, p.get("StudentId"), str(year, "ACADEMICYEARID"));
        return wrap("ClassPaymentdetails", arr(classId.isEmpty() ? obj("Status Code", "02") : obj("Status Code", "01", "ClassId", classId)));
    }

    /**
     * SchoolCode, StudentId, Acyear, ClassId (when missing: the pupil's class that year) -> the year's instalments with
     * total, discount, paid and yet to pay; null when the year is unknown or has no instalments.
     */
    private static List<JsonObject> feeRows(SchoolServer s, Params p, String termName, String totalAmount) {
        String code = p.get("SchoolCode");
        String studentId = p.get("StudentId");
        JsonObject year = year(s, code, p.get("Acyear"));
        if (year == null) return null;
        String yearId = str(year, "ACADEMICYEARID");
        String classId = p.has("ClassId") ? p.get("ClassId") : classOf(s, code, studentId, yearId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : frequencies(s, code, yearId)) {
            long[] fee = instalment(s, code, studentId, yearId, classId, str(f, "FREQUENCYID"));
            if (fee[0] == 0) continue;
            rows.add(obj("FREQUENCYID", str(f, "FREQUENCYID"), termName, str(f, "FREQUENCYNAME"), "STUDENTID", studentId,
                    totalAmount, String.valueOf(fee[0]), "DISCOUNT", String.valueOf(fee[1]), "PAID", String.valueOf(fee[2]),
                    "LATEFINE", "0", "YETTOPAY", String.valueOf(fee[3]), "PAIDSTATUS", fee[3] == 0 ? "1" : "0"));
        }
        return rows.isEmpty() ? null : rows;
    }

    /** GetAcademicyearFeeDetailsOnlinePayment: AcademicyearFeeDetails rows ("TERM NAME", "TOTAL AMOUNT"), the first with "Status Code" "01"; [{"Status Code":"02"}] without fees. */
    static JsonObject onlineFeeDetails(SchoolServer s, Params p) {
        List<JsonObject> rows = feeRows(s, p, "TERM NAME", "TOTAL AMOUNT");
        JsonArray list = new JsonArray();
        if (rows == null) {
            list.add(obj("Status Code", "02"));
        } else {
            rows.get(0).addProperty("Status Code", "01");
            rows.forEach(list::add);
        }
        return wrap("AcademicyearFeeDetails", list);
    }

    /** GetAcademicyearFeeDetails: "Status Code" "01" and AcademicyearFeeDetails rows ("TERMNAME", "TOTALAMOUNT"); "02" without fees. */
    static JsonObject feeDetails(SchoolServer s, Params p) {
        List<JsonObject> rows = feeRows(s, p, "TERMNAME", "TOTALAMOUNT");
        JsonObject out = obj("Status Code", rows == null ? "02" : "01");
        if (rows != null) out.add("AcademicyearFeeDetails", arr(rows));
        return out;
    }
}
