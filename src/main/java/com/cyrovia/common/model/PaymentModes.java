/*
 * Package-private holder for a dated list of EachMode entries, together with totals of payments,
 * paid amounts and discounts. Only the list and the date have setters; the three totals have only
 * getters and read 0.0 when unset.
 */
package com.cyrovia.common.model;

import java.util.List;

class PaymentModes {

    private List<EachMode> data;
    private String date;
    private double total_payments;
    private double total_paid;
    private double total_discount;

    public List<EachMode> getData() {
        return data;
    }

    public void setData(List<EachMode> data) {
        this.data = data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getTotal_payments() {
        return total_payments;
    }

    public double getTotal_paid() {
        return total_paid;
    }

    public double getTotal_discount() {
        return total_discount;
    }
}
