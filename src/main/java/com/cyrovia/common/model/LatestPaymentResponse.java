/*
 * Reply to the latest-payment call: a status code, a message, and the payment itself, which
 * SerializedName reads from the data key into a PaymentDisplay.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the latest-payment call; the payment is in data.
 */
public class LatestPaymentResponse {
    @SerializedName("status_code")
    @Expose
    private int statusCode;
    private String message;
    @SerializedName("data")
    @Expose
    private PaymentDisplay paymentDisplay;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null when the reply has no data key, so check it before reading the payment's
     * fields.
     */
    public PaymentDisplay getPaymentDisplay() {
        return paymentDisplay;
    }
}
