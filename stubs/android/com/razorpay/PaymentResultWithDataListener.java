// Stand-in for Razorpay Checkout's listener (com.razorpay:checkout is served, but its open() opens Razorpay's web checkout and posts to Razorpay's servers): the activity that opens Checkout implements it.
package com.razorpay;

/** Receives the outcome of Checkout.open(), on the main thread. */
public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
