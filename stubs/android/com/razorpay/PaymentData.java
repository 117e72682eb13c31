// Stand-in for Razorpay Checkout's PaymentData (the served checkout AAR reaches Razorpay's servers): the ids a checkout ends with.
package com.razorpay;

/** A checkout's payment id, order id and signature. */
public class PaymentData {

    private final String mPaymentId;
    private final String mOrderId;
    private final String mSignature;

    PaymentData(String paymentId, String orderId, String signature) {
        mPaymentId = paymentId;
        mOrderId = orderId;
        mSignature = signature;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PaymentData{paymentId=" + mPaymentId + ", orderId=" + mOrderId + ", signature=" + mSignature + "}";
    }
}
