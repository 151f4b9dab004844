/*
 * Payment summary response: overall totals for payments, paid amounts and discounts, plus one
 * PaymentSummaryDateWise row per date in data. All fields are read-only, and data is null if never
 * filled.
 */
package com.cyrovia.common.model;

import java.io.Serializable;
import java.util.List;

public class PaymentSummaryGetResponse implements Serializable{
    private double total_payments;
    private double total_paid;
    private double total_discount;
    private  List<PaymentSummaryDateWise> data;

    public double getTotal_payments() {
        return total_payments;
    }

    public double getTotal_paid() {
        return total_paid;
    }

    public double getTotal_discount() {
        return total_discount;
    }

    public List<PaymentSummaryDateWise> getData() {
        return data;
    }
}
