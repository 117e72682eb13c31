// Stand-in for the PayUmoney plug-n-play SDK's payment screen (not served by any registry; payment gateways are not rebuilt): no gateway page runs, it answers at once, unpaid unless a test switched it.
package com.payumoney.sdkui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The PayUmoney payment screen: answers the caller with RESULT_OK and a TransactionResponse built
 * from the payment's parameters (status as PayUmoneyFlowManager.sTestOutcome says), or with a
 * ResultModel error when the parameters carry no merchant hash.
 */
public class PayUmoneyActivity extends Activity {

    public final static String MODULE = "PayUmoneyActivity";
    public static String TAG = "";

    /** Extra holding the payment's parameters (a HashMap&lt;String, String&gt;). */
    public static final String EXTRA_PAYMENT_PARAMS = "payment_params";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_PAYMENT_PARAMS);
        if (params == null) {
            params = new HashMap<>();
        }
        Intent data = new Intent();
        try {
            String hash = params.get("hash");
            if (hash == null || hash.trim().isEmpty()) {
                JSONObject error = new JSONObject();
                error.put("status", -1);
                error.put("message", "Invalid hash: the merchant hash is missing");
                error.put("txnid", value(params, "txnid"));
                Log.d(MODULE, TAG + ", refused: " + error);
                data.putExtra("result", new ResultModel(new ResultModel.PayumoneyError(error.toString())));
            } else {
                TransactionResponse.TransactionStatus outcome = PayUmoneyFlowManager.sTestOutcome;
                boolean paid = outcome == TransactionResponse.TransactionStatus.SUCCESSFUL;
                JSONObject result = new JSONObject();
                result.put("paymentId", paymentId(value(params, "txnid")));
                result.put("txnid", value(params, "txnid"));
                result.put("amount", value(params, "amount"));
                result.put("status", paid ? "success" : "failure");
                result.put("unmappedstatus", paid ? "captured" : (outcome == TransactionResponse.TransactionStatus.CANCELLED ? "userCancelled" : "failed"));
                result.put("key", value(params, "key"));
                result.put("productinfo", value(params, "productInfo"));
                result.put("firstname", value(params, "firstName"));
                result.put("email", value(params, "email"));
                result.put("phone", value(params, "phone"));
                result.put("hash", hash);
                JSONObject response = new JSONObject();
                response.put("status", paid ? 0 : -1);
                response.put("message", paid ? "Transaction successful" : (outcome == TransactionResponse.TransactionStatus.CANCELLED ? "Transaction cancelled by user" : "Transaction failed"));
                response.put("result", result);
                Log.d(MODULE, TAG + ", answer: " + response);
                data.putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE,
                        new TransactionResponse(outcome, response.toString(), result.toString()));
            }
        } catch (JSONException e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static String value(HashMap<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** A nine-digit PayUmoney payment id that follows from the transaction id. */
    private static String paymentId(String txnId) {
        return String.valueOf(100000000L + Math.floorMod((long) txnId.hashCode(), 900000000L));
    }
}
