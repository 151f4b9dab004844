/*
 * One day's row of a payment summary: the date string with the summed payment, paid and discount
 * amounts, all read through getters.
 */
package com.cyrovia.common.model;

public class PaymentSummaryDateWise {
    private String date;
    private double payment_amounts;
    private double paid_amounts;
    private double discount_amounts;

    public String getDate() {
        return date;
    }

    public double getPayment_amounts() {
        return payment_amounts;
    }

    public double getPaid_amounts() {
        return paid_amounts;
    }

    public double getDiscount_amounts() {
        return discount_amounts;
    }
}
