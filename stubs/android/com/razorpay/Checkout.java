// Stand-in for Razorpay Checkout (the served com.razorpay:checkout opens Razorpay's web checkout and posts to Razorpay's servers; payment gateways are not rebuilt): open() answers unpaid unless a test switched it.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Razorpay's checkout. No checkout page runs here: open() checks the options and then tells the
 * activity (a PaymentResultWithDataListener), on the main thread, that the payment was cancelled.
 */
public class Checkout {

    public final static String MODULE = "Checkout";
    public static String TAG = "";

    public static final int PAYMENT_CANCELED = 0;
    public static final int INVALID_OPTIONS = 3;

    /**
     * Only test code may set this: then open() reports a payment whose id follows from the
     * order id in the options ("order_X" gives "pay_X").
     */
    public static boolean sTestPaid = false;

    public void open(final Activity activity, JSONObject options) {
        TAG = "open";
        if (!(activity instanceof PaymentResultWithDataListener)) {
            Log.e(MODULE, TAG + ", " + activity + " does not implement PaymentResultWithDataListener");
            return;
        }
        final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        final String orderId = options.optString("order_id", null);
        final String key = options.optString("key", "");
        final String invalid = checkOptions(options, key);
        final boolean paid = sTestPaid;
        Log.d(MODULE, TAG + ", options " + options);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (invalid != null) {
                    listener.onPaymentError(INVALID_OPTIONS, invalid, new PaymentData(null, orderId, null));
                } else if (paid) {
                    String paymentId = "pay_" + (orderId == null ? Long.toString(System.currentTimeMillis(), 36)
                            : orderId.startsWith("order_") ? orderId.substring("order_".length()) : orderId);
                    String signature = orderId == null ? null : hmacSha256(key, orderId + "|" + paymentId);
                    listener.onPaymentSuccess(paymentId, new PaymentData(paymentId, orderId, signature));
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment processing cancelled by user", new PaymentData(null, orderId, null));
                }
            }
        });
    }

    /** Returns what is wrong with the options, or null: a key and an amount in paise (a whole number, at least 100) are needed. */
    private static String checkOptions(JSONObject options, String key) {
        if (key.isEmpty()) {
            return "Field key is required";
        }
        String amount = options.optString("amount", "");
        try {
            if (Long.parseLong(amount) < 100) {
                return "Field amount must be at least 100 (paise)";
            }
        } catch (NumberFormatException e) {
            return "Field amount is invalid: " + amount;
        }
        return null;
    }

    /**
     * Razorpay signs order_id|payment_id with HMAC-SHA256 under the merchant's key secret, which
     * a checkout never holds; the stand-in signs with the key id it was given.
     */
    private static String hmacSha256(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
