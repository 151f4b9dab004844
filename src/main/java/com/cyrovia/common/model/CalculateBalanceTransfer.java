/*
 * Serializable snapshot of one customer's id, name, last bill date, last bill amount and current
 * balance. The constructor fixes every value and only getters exist, so an instance cannot be
 * changed after it is built.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class CalculateBalanceTransfer implements Serializable {

    private int cid;
    private String cust_name;
    private String last_bill_date;
    private double last_bill_amount;
    /**
     * The amounts are doubles, so sums built from them can carry binary rounding error.
     */
    private double current_balnce;

    public CalculateBalanceTransfer(int cid, String cust_name, String last_bill_date, double last_bill_amount, double current_balnce) {
        this.cid = cid;
        this.cust_name = cust_name;
        this.last_bill_date = last_bill_date;
        this.last_bill_amount = last_bill_amount;
        this.current_balnce = current_balnce;
    }

    public int getCid() {
        return cid;
    }


    public String getCust_name() {
        return cust_name;
    }

    public String getLast_bill_date() {
        return last_bill_date;
    }

    public double getLast_bill_amount() {
        return last_bill_amount;
    }



    public double getCurrent_balnce() {
        return current_balnce;
    }

}
