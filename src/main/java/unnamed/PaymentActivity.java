/*
 * The Atom gateway SDK's payment screen (com.atom.mobilepaymentsdk.PayActivity is this activity).
 * The real screen opens Atom's payment page in a WebView and hands the page it returns to on to
 * PaymentResponseHandler.processHTML. No gateway page runs here: the screen writes the answer page
 * the gateway gives when the payer leaves without paying (f_code C_06, signed with the merchant's
 * response key like a real one) and feeds it to the same PaymentResponseHandler, which checks the
 * signature, sets the status and, five seconds later through FinishTask, returns status,
 * responseKeyArray and responseValueArray to the caller with result code 1.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The Atom gateway's payment screen; it answers unpaid (transaction cancelled). */
public class PaymentActivity extends Activity {

    public final static String MODULE = "PaymentActivity";
    public static String TAG = "";

    /**
     * The f_code the stand-in gateway answers with: "C_06" (cancelled) by default. Only test code
     * may set "F_05" (failed) or "success_00"; a success is still checked with the verifier
     * (TransactionVerifier, AppConfig.baseUrl + "paynetz/vfts"), which decides the outcome.
     */
    public static String sTestOutcome = "C_06";

    /** The activity the result goes back through; this very activity. */
    Activity hostActivity;
    /** The merchant's response hash key (extra "signature_response"); signs the gateway's answer. */
    String merchantKey;
    String statusMessage;
    String[] responseKeyArray;
    String[] responseValueArray;

    private PaymentResponseHandler mResponseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);
        hostActivity = this;
        merchantKey = extra("signature_response");
        AppConfig.responseReceived = false;
        mResponseHandler = new PaymentResponseHandler(this, this);
        final String page = gatewayAnswerPage(sTestOutcome);
        // The answer arrives once the screen is up, as a page load would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mResponseHandler.processHTML(page);
            }
        });
    }

    /**
     * The page Atom's gateway returns to the "ru" address: an h5 element holding the response
     * fields as key=value pairs separated by "|", the last being the signature over
     * mmp_txn, mer_txn, the short status, prod, discriminator, amt and bank_txn.
     */
    private String gatewayAnswerPage(String fCode) {
        TAG = "gatewayAnswerPage";
        String mmpTxn = String.valueOf(System.currentTimeMillis());
        String merTxn = extra("txnid");
        String prod = extra("prodid");
        String discriminator = extra("discriminator");
        String amount = extra("amt");
        boolean success = "success_00".equalsIgnoreCase(fCode);
        String bankTxn = success ? "B" + mmpTxn : "";
        String hashStatus = success ? "Ok" : "F_05".equalsIgnoreCase(fCode) ? "F" : "C_06".equalsIgnoreCase(fCode) ? "C" : "";
        String date = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).format(new Date());
        String signature = calculateSignature(merchantKey, mmpTxn, merTxn, hashStatus, prod, discriminator, amount, bankTxn);
        String fields = "mmp_txn=" + mmpTxn
                + "|mer_txn=" + merTxn
                + "|amt=" + amount
                + "|prod=" + prod
                + "|date=" + date
                + "|bank_txn=" + bankTxn
                + "|f_code=" + fCode
                + "|clientcode=" + extra("clientcode")
                + "|discriminator=" + discriminator
                + "|merchant_id=" + extra("merchantId")
                + "|signature=" + signature;
        Log.d(MODULE, TAG + ", " + fields);
        return "<html><head></head><body><h5>Transaction Response|" + fields + "</h5></body></html>";
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    /**
     * Atom's response signature: HMAC-SHA512 under the merchant's response key over the seven
     * values joined, in lowercase hex.
     */
    static String calculateSignature(String merchantKey, String mmpTxn, String merchantTxnId, String status,
                                     String productId, String discriminator, String amount, String atomTxnId) {
        String data = value(mmpTxn) + value(merchantTxnId) + value(status) + value(productId)
                + value(discriminator) + value(amount) + value(atomTxnId);
        byte[] key = value(merchantKey).getBytes(StandardCharsets.UTF_8);
        if (key.length == 0) {
            // HMAC pads a key with zeros, so one zero byte is the empty key.
            key = new byte[1];
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key, "HmacSHA512"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
