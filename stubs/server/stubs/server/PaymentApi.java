// Online fee payment of the school web service stand-in: gateway details, PayU hash, fee collection, partial heads, contact update, and the gateways' plain stand-ins (Razorpay orders, Atom verifier).
package stubs.server;

import static stubs.server.SchoolServer.arr;
import static stubs.server.SchoolServer.obj;
import static stubs.server.SchoolServer.pick;
import static stubs.server.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

/*
 * Tables (every value a string):
 *   classPaymentDetails  SCHOOLCODE, ClassId, PID, PAYMENTINSTRUCTION, MERCHANT_ID, MERCHANT_KEY, SALT, GRADECATEGORY,
 *                        PAYU_BASE_URL, TYPE, PRODUCTID, CLIENTCODE, CUSTOMERACCOUNTNO, HASHREQUESTKEY, HASHRESPONSEKEY,
 *                        HASMULTIACCOUNT: a class's gateway account
 * A fee collection appends receipt lines to feePayments (FeesApi): each head of each paid instalment, what is still due.
 */
public final class PaymentApi {

    private static final String[] GATEWAY_KEYS = {"PAYMENTINSTRUCTION", "PID", "MERCHANT_ID", "MERCHANT_KEY", "SALT",
            "GRADECATEGORY", "PAYU_BASE_URL", "TYPE", "PRODUCTID", "CLIENTCODE", "CUSTOMERACCOUNTNO", "HASHREQUESTKEY",
            "HASHRESPONSEKEY", "HASMULTIACCOUNT"};

    private PaymentApi() {
    }

    public static void register(SchoolServer s) {
        s.method("GetClassPaymentdetails", p -> gateway(s, p));
        s.method("CollectFee", p -> collect(s, p));
        s.method("CollectFeeOnlinePayment", p -> collect(s, p));
        s.method("CollectFeesOnlinePayment", p -> collectHeads(s, p));
        s.method("GetFrequency", p -> frequencies(s, p));
        s.method("UpdateEmailandPhone", p -> updateContact(s, p));
        s.method("GetAtomMultiHeadFeeDetails", p -> atomProducts(s, p));
        s.method("Generatehash", p -> payUHash(s, p));
        s.route("api.razorpay.com/v1/orders", p -> razorpayOrder(s, p));
        s.route("payment.atomtech.in/paynetz/vfts", PaymentApi::atomVerify);
    }

    /** SchoolCode, ClassId -> ClassPaymentdetails [{"Status Code":"01", the class's gateway account}]; "02" without one. */
    static JsonObject gateway(SchoolServer s, Params p) {
        JsonObject row = s.first("classPaymentDetails", "SCHOOLCODE", p.get("SchoolCode"), "ClassId", p.get("ClassId"));
        JsonObject out = new JsonObject();
        JsonObject answer = row == null ? obj("Status Code", "02") : pick(row, GATEWAY_KEYS);
        if (row != null) answer.addProperty("Status Code", "01");
        out.add("ClassPaymentdetails", arr(answer));
        return out;
    }

    /**
     * SchoolCode, StudentId, AcyearId, FrequencyId (ids, comma), TotalCollection, Orderid, PayuMoneyId -> TransactionResult
     * "01" after paying every head's dues in those instalments; "02" when the total is not what is due.
     */
    static JsonObject collect(SchoolServer s, Params p) {
        Map<String, Long> amounts = new TreeMap<>();
        String classId = FeesApi.classOf(s, p.get("SchoolCode"), p.get("StudentId"), p.get("AcyearId"));
        for (String frequencyId : p.get("FrequencyId").split(",")) {
            for (JsonObject fee : s.where("classFees", "SCHOOLCODE", p.get("SchoolCode"), "ACADEMICYEARID", p.get("AcyearId"),
                    "ClassId", classId, "FREQUENCYID", frequencyId)) {
                amounts.merge(str(fee, "HEADID"), due(s, p.get("SchoolCode"), p.get("StudentId"), p.get("AcyearId"), classId,
                        frequencyId, str(fee, "HEADID")), Long::sum);
            }
        }
        return pay(s, p, amounts);
    }

    /** Partial payment: as CollectFee, but Editefeedetails ([{"Head Id","To Pay"}, ...]) says how much of each head to pay. */
    @SuppressWarnings("deprecation")
    static JsonObject collectHeads(SchoolServer s, Params p) {
        Map<String, Long> amounts = new TreeMap<>();
        for (JsonElement e : new JsonParser().parse(p.get("Editefeedetails")).getAsJsonArray()) {
            amounts.merge(str(e.getAsJsonObject(), "Head Id"), Math.round(Double.parseDouble(str(e.getAsJsonObject(), "To Pay"))), Long::sum);
        }
        return pay(s, p, amounts);
    }

    /** What is still due of a head in an instalment: class fee - concession - payments. */
    private static long due(SchoolServer s, String code, String studentId, String yearId, String classId, String frequencyId,
                            String head) {
        long fee = 0;
        for (JsonObject row : s.where("classFees", "SCHOOLCODE", code, "ACADEMICYEARID", yearId, "ClassId", classId,
                "FREQUENCYID", frequencyId, "HEADID", head)) fee += amount(row);
        return fee - sum(s, "feeConcessions", code, studentId, yearId, frequencyId, head)
                - sum(s, "feePayments", code, studentId, yearId, frequencyId, head);
    }

    /** Pays each head's amount into its dues in the instalments of FrequencyId, earliest first, as one receipt. */
    private static JsonObject pay(SchoolServer s, Params p, Map<String, Long> amounts) {
        String classId = FeesApi.classOf(s, p.get("SchoolCode"), p.get("StudentId"), p.get("AcyearId"));
        JsonArray lines = new JsonArray();
        long total = 0;
        for (Map.Entry<String, Long> head : amounts.entrySet()) {
            long left = head.getValue();
            for (String frequencyId : p.get("FrequencyId").split(",")) {
                long amount = Math.min(left, due(s, p.get("SchoolCode"), p.get("StudentId"), p.get("AcyearId"), classId, frequencyId, head.getKey()));
                if (amount <= 0) continue;
                left -= amount;
                total += amount;
                lines.add(obj("SCHOOLCODE", p.get("SchoolCode"), "STUDENTID", p.get("StudentId"), "ACADEMICYEARID",
                        p.get("AcyearId"), "FREQUENCYID", frequencyId, "HEADID", head.getKey(), "AMOUNT", String.valueOf(amount)));
            }
            if (left > 0) total = -1;
        }
        return record(s, p, lines, total);
    }

    /**
     * SchoolCode, Acyear, StudentId and "undefined" selections -> StudentFeeFrequency, the year's instalments; with
     * SelectedFromFrequency/SelectedToFrequency (ids) -> StudentFeeDetails, each head's fees over those instalments and a
     * "Total" row (Head Id "0").
     */
    static JsonObject frequencies(SchoolServer s, Params p) {
        String code = p.get("SchoolCode");
        String studentId = p.get("StudentId");
        JsonObject year = s.first("academicYears", "SCHOOLCODE", code, "ACYEAR", p.get("Acyear"));
        if (year == null) return obj("Status Code", "02");
        String yearId = str(year, "ACADEMICYEARID");
        String classId = FeesApi.classOf(s, code, studentId, yearId);
        java.util.List<JsonObject> instalments = FeesApi.frequencies(s, code, yearId);
        JsonObject out = obj("Status Code", "01");
        if (p.get("SelectedFromFrequency").equals("undefined")) {
            JsonArray list = new JsonArray();
            for (JsonObject f : instalments) list.add(obj("Frequency Id", str(f, "FREQUENCYID"), "Frequency Name", str(f, "FREQUENCYNAME")));
            out.add("StudentFeeFrequency", list);
            return out;
        }
        Map<String, long[]> heads = new TreeMap<>();
        boolean in = false;
        for (JsonObject f : instalments) {
            String frequencyId = str(f, "FREQUENCYID");
            if (frequencyId.equals(p.get("SelectedFromFrequency"))) in = true;
            if (!in) continue;
            for (JsonObject fee : s.where("classFees", "SCHOOLCODE", code, "ACADEMICYEARID", yearId, "ClassId", classId,
                    "FREQUENCYID", frequencyId)) {
                String head = str(fee, "HEADID");
                long[] h = heads.computeIfAbsent(head, k -> new long[3]);
                h[0] += amount(fee);
                h[1] += sum(s, "feeConcessions", code, studentId, yearId, frequencyId, head);
                h[2] += sum(s, "feePayments", code, studentId, yearId, frequencyId, head);
            }
            if (frequencyId.equals(p.get("SelectedToFrequency"))) break;
        }
        JsonArray rows = new JsonArray();
        long[] all = new long[3];
        for (Map.Entry<String, long[]> e : heads.entrySet()) {
            long[] h = e.getValue();
            for (int i = 0; i < 3; i++) all[i] += h[i];
            rows.add(headRow(e.getKey(), str(s.first("feeHeads", "SCHOOLCODE", code, "HEADID", e.getKey()), "HEAD"), h));
        }
        rows.add(headRow("0", "Total", all));
        out.add("StudentFeeDetails", rows);
        return out;
    }

    private static JsonObject headRow(String id, String name, long[] h) {
        return obj("Head Id", id, "Head", name, "Total Fee", String.valueOf(h[0]), "Paid", String.valueOf(h[2]),
                "Given Discount", String.valueOf(h[1]), "Discount", "0", "Late", "0",
                "To Pay", String.valueOf(Math.max(0, h[0] - h[1] - h[2])));
    }

    /**
     * SchoolCode, StudentId, Acyear, FrequencyId (ids, comma), ClassId -> StudentMultiFeeDetail: what is due of each head
     * over those instalments, the head's name in capitals as Atom's product id.
     */
    static JsonObject atomProducts(SchoolServer s, Params p) {
        JsonObject year = s.first("academicYears", "SCHOOLCODE", p.get("SchoolCode"), "ACYEAR", p.get("Acyear"));
        if (year == null) return obj("Status Code", "02");
        Map<String, Long> amounts = new TreeMap<>();
        for (String frequencyId : p.get("FrequencyId").split(",")) {
            for (JsonObject fee : s.where("classFees", "SCHOOLCODE", p.get("SchoolCode"), "ACADEMICYEARID", str(year, "ACADEMICYEARID"),
                    "ClassId", p.get("ClassId"), "FREQUENCYID", frequencyId)) {
                amounts.merge(str(fee, "HEADID"), due(s, p.get("SchoolCode"), p.get("StudentId"), str(year, "ACADEMICYEARID"),
                        p.get("ClassId"), frequencyId, str(fee, "HEADID")), Long::sum);
            }
        }
        JsonArray products = new JsonArray();
        for (Map.Entry<String, Long> head : amounts.entrySet()) {
            products.add(obj("PRODUCTID", str(s.first("feeHeads", "SCHOOLCODE", p.get("SchoolCode"), "HEADID", head.getKey()), "HEAD")
                    .toUpperCase(), "AMOUNT", String.valueOf(head.getValue())));
        }
        JsonObject out = obj("Status Code", "01");
        out.add("StudentMultiFeeDetail", products);
        return out;
    }

    /** SchoolCode, StudentId, EmailId, MobileNo (10 digits) -> the pupil's father's e-mail and mobile; STATUS "02" when stored. */
    static JsonObject updateContact(SchoolServer s, Params p) {
        JsonObject pupil = s.pupil(p.get("SchoolCode"), p.get("StudentId"));
        boolean ok = pupil != null && p.get("MobileNo").matches("[0-9]{10}") && p.get("EmailId").contains("@");
        if (ok) {
            pupil.addProperty("FatherEmailID", p.get("EmailId"));
            pupil.addProperty("FatherMobileNumber", p.get("MobileNo"));
        }
        JsonObject out = new JsonObject();
        out.add("STATUS", arr(obj("Status", ok ? "02" : "01")));
        return out;
    }

    /** Appends the lines as one online receipt when they add up to TotalCollection. */
    static JsonObject record(SchoolServer s, Params p, JsonArray lines, long total) {
        boolean ok = total > 0 && Math.round(Double.parseDouble(p.get("TotalCollection"))) == total
                && !p.get("Orderid").isEmpty() && !p.get("PayuMoneyId").isEmpty();
        if (ok) {
            String transaction = s.nextId("feePayments", "TRANSACTIONID");
            String receipt = "R-" + transaction;
            String date = LocalDate.now().format(LeaveApi.DATE);
            for (int i = 0; i < lines.size(); i++) {
                JsonObject line = lines.get(i).getAsJsonObject();
                line.addProperty("RECEIPTNO", receipt);
                line.addProperty("TRANSACTIONID", transaction);
                line.addProperty("PAYMENTDATE", date);
                line.addProperty("PAYMENTMODE", "6");
                line.addProperty("ORDERID", p.get("Orderid"));
                line.addProperty("GATEWAYID", p.get("PayuMoneyId"));
                s.add("feePayments", line);
            }
        }
        JsonObject out = new JsonObject();
        out.add("TransactionResult", arr(obj("Status", ok ? "01" : "02")));
        return out;
    }

    /**
     * PayU's hash sha512(key|txnid|amount|productinfo|firstname|email|udf1..udf10|salt), udfs empty, with the salt of the
     * account whose MERCHANT_KEY is MerchantId -> {"HashValue":[{"Hash"}]}; {} for an unknown key.
     */
    static JsonObject payUHash(SchoolServer s, Params p) {
        JsonObject account = s.first("classPaymentDetails", "MERCHANT_KEY", p.get("MerchantId"));
        JsonObject out = new JsonObject();
        if (account == null) return out;
        String text = String.join("|", p.get("MerchantId"), p.get("TransactionId"), p.get("TotalAmount"), p.get("ProductInfo"),
                p.get("StudentName"), p.get("Frmail"), "", "", "", "", "", "", "", "", "", "", str(account, "SALT"));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            out.add("HashValue", arr(obj("Hash", hex.toString())));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static long amount(JsonObject row) {
        return Long.parseLong(str(row, "AMOUNT"));
    }

    private static long sum(SchoolServer s, String table, String code, String studentId, String yearId, String frequencyId, String head) {
        long total = 0;
        for (JsonObject row : s.where(table, "SCHOOLCODE", code, "STUDENTID", studentId, "ACADEMICYEARID", yearId,
                "FREQUENCYID", frequencyId, "HEADID", head)) total += amount(row);
        return total;
    }

    /** Atom's transaction verifier, plainly: no gateway takes payments here, so it knows no transaction and refuses. */
    static SchoolServer.Reply atomVerify(Params p) {
        return SchoolServer.Reply.text(200, "text/xml; charset=utf-8", "<VerifyOutput MerchantID=\"" + p.get("merchantid")
                + "\" MerchantTxnID=\"" + p.get("merchanttxnid") + "\" AMT=\"" + p.get("amt") + "\" VERIFIED=\"NODATA\" />");
    }

    /** Razorpay's orders API, plainly: a JSON body with amount (paise) -> an order "created" for that amount. */
    @SuppressWarnings("deprecation")
    static JsonObject razorpayOrder(SchoolServer s, Params p) {
        JsonObject body = new JsonParser().parse(p.body()).getAsJsonObject();
        String amount = str(body, "amount");
        if (!amount.matches("[1-9][0-9]{2,}")) return obj("error", "The amount must be at least INR 1.00.");
        return obj("id", "order_" + Long.toString(System.nanoTime(), 36), "entity", "order", "amount", amount,
                "currency", str(body, "currency"), "receipt", str(body, "receipt"), "status", "created");
    }
}
