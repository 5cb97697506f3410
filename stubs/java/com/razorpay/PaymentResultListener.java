/*
 * Stand-in for the Razorpay billing service's PaymentResultListener, not the real one (its library
 * can't be assembled here): the activity that opens a Checkout implements it to hear the answer.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}
