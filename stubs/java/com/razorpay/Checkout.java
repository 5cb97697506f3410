/*
 * Stand-in for the Razorpay billing service's Checkout, not the real one (its library can't be
 * assembled here). It shows no payment page and takes no money: open() always answers unpaid, on
 * the main thread as the real one answers after its page closes, through the opening activity's
 * PaymentResultListener.onPaymentError with PAYMENT_CANCELED and the reason "payment_cancelled".
 * Only a test's own call to succeedLastPayment makes a payment succeed; nothing in the app calls it.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    public static final String CANCELLED_DESCRIPTION =
            "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\",\"description\":\"Payment cancelled\",\"reason\":\"payment_cancelled\"}}";

    /** The checkout opened last, which succeedLastPayment pays. */
    public static Checkout lastOpened;

    public String keyId;
    public int imageResId;
    public Activity activity;
    public JSONObject options;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingAnswer;

    /** There is no payment page to load ahead of time. */
    public static void preload(Context context) {
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int imageResId) {
        this.imageResId = imageResId;
    }

    /**
     * open only stores the key, image and options and never reads them; the real Checkout builds
     * its payment page from them.
     */
    public void open(final Activity activity, JSONObject options) {
        this.activity = activity;
        this.options = options;
        lastOpened = this;
        this.pendingAnswer = new Runnable() {
            @Override
            public void run() {
                pendingAnswer = null;
                if (activity instanceof PaymentResultListener) {
                    ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED, CANCELLED_DESCRIPTION);
                }
            }
        };
        this.handler.post(this.pendingAnswer);
    }

    /**
     * Test hook: the last opened checkout is paid instead of cancelled; its activity hears
     * onPaymentSuccess(paymentId) at once, on the caller's thread.
     */
    public static void succeedLastPayment(String paymentId) {
        Checkout checkout = lastOpened;
        if (checkout == null) {
            throw new IllegalStateException("No checkout was opened");
        }
        if (checkout.pendingAnswer != null) {
            checkout.handler.removeCallbacks(checkout.pendingAnswer);
            checkout.pendingAnswer = null;
        }
        ((PaymentResultListener) checkout.activity).onPaymentSuccess(paymentId);
    }
}
