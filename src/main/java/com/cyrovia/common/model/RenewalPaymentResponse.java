/*
 * Gson target for a renewal payment reply: a status code, a top-level message and a nested Data.
 * Data carries an id, its own message, the renewal amount, a payment link and a payment option.
 * The two message keys sit at different levels and are read separately through the outer and inner
 * getMessage.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.SerializedName;

public class RenewalPaymentResponse {

    @SerializedName("status_code")
    private int status_code;

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    private String message;

    public int getStatus_code() {
        return status_code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public class Data {

        @SerializedName("id")
        private int id;

        @SerializedName("message")
        private String message;

        /**
         * The explicit 0 matches the double default, so the amount reads 0.0 whenever no value has
         * been set.
         */
        @SerializedName("renewal_amount")
        private double renewal_amount = 0;

        @SerializedName("payment_link")
        private String payment_link;


        @SerializedName("payment_option")
        private String payment_option;

        public int getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public double getRenewal_amount() {
            return renewal_amount;
        }

        public String getPayment_link() {
            return payment_link;
        }

        public String getPayment_option() {
            return payment_option;
        }
    }
}
