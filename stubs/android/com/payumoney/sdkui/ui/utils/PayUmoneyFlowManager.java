// Stand-in for the PayUmoney plug-n-play SDK's PayUmoneyFlowManager (not served by any registry; payment gateways are not rebuilt): starts the stand-in payment screen, which answers unpaid.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.PayUmoneyActivity;

/** Starts a PayUmoney payment; its outcome comes back to the activity's onActivityResult. */
public class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /**
     * What the stand-in gateway answers. No gateway page runs here, so a payment is never made:
     * CANCELLED by default. Only test code may set SUCCESSFUL (or FAILED).
     */
    public static TransactionResponse.TransactionStatus sTestOutcome = TransactionResponse.TransactionStatus.CANCELLED;

    /**
     * Starts PayUmoneyActivity for result with REQUEST_CODE_PAYMENT; it answers RESULT_OK with the
     * outcome (theme and debug only concern the real SDK's own pages).
     */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity, int themeResId, boolean isDebug) {
        Intent intent = new Intent(activity, PayUmoneyActivity.class);
        intent.putExtra(PayUmoneyActivity.EXTRA_PAYMENT_PARAMS, paymentParam.getParams());
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
