/*
 * Read-only view of one recorded payment: customer, mode, amounts, timestamp, source, last bill,
 * comment and image URL. Amounts are stored as primitive double, so they read 0.0 when unset, and
 * their getters autobox them into Double.
 */
package com.cyrovia.common.model;

import android.text.TextUtils;

public class PaymentDisplay {
    private int id;
    private String record_timestamp;
    private String customer_name;
    private double payment_amount;
    private String payment_mode;
    private String last_bill;
    private String source_name;
    private double paid_amount;
    private double discount_amount;
    private String comment;
    private String image_url;


    public String getLast_bill() {
        return last_bill;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public Double getPayment_amount() {
        return payment_amount;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getRecord_timestamp() {
        return record_timestamp;
    }

    public String getSource_name() {
        return source_name;
    }

    public Double getPaid_amount() {
        return paid_amount;
    }

    public Double getDiscount_amount() {
        return discount_amount;
    }

    public int getId() {
        return id;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so callers get "" in
     * either case and never null. A string of spaces is returned unchanged.
     */
    public String getComment() {
        if (TextUtils.isEmpty(comment)) {
            return "";
        }
        return comment;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String imageUrl) {
        this.image_url = imageUrl;
    }
}
