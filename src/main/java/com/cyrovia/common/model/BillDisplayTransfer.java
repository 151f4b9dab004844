/*
 * Serializable set of arguments for showing one bill: a transaction id, a date range, a customer
 * id, a by-transaction flag, previous and current balances, a GST amount and an untyped period.
 * Three constructors fill different subsets, and fields they skip keep their Java defaults.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class BillDisplayTransfer implements Serializable {

    private int txn_id;
    private String to_date;
    private String from_date;
    private int customer_id;
    /**
     * Tells whether the bill is tied to txn_id; this class does not check that the id is set when
     * the flag is true.
     */
    private boolean bill_by_txn;
    private double prev_balance;
    private double curr_balance;
    private double gst;
    /**
     * Untyped, and set only by the nine-argument constructor; it has no setter, so with the other
     * constructors getPeriod returns null.
     */
    private Object period;

    /**
     * Leaves every field at its default: 0, false or null.
     */
    public BillDisplayTransfer() {
    }

    /**
     * Takes from_date but not period, so period stays null.
     */
    public BillDisplayTransfer(int txn_id, String to_date,String from_date ,int customer_id, boolean bill_by_txn, double prev_balance, double curr_balance, double gst )
    {
        this.txn_id = txn_id;
        this.to_date = to_date;
        this.from_date=from_date;
        this.customer_id = customer_id;
        this.bill_by_txn = bill_by_txn;
        this.prev_balance = prev_balance;
        this.curr_balance = curr_balance;
        this.gst = gst;
    }


    /**
     * Has no from_date parameter, so getFrom_date returns null unless setFrom_date is called.
     */
    public BillDisplayTransfer(int txn_id, String to_date, int customer_id, boolean bill_by_txn, double prev_balance, double curr_balance, double gst) {
        this.txn_id = txn_id;
        this.to_date = to_date;
        this.customer_id = customer_id;
        this.bill_by_txn = bill_by_txn;
        this.prev_balance = prev_balance;
        this.curr_balance = curr_balance;
        this.gst = gst;
    }
    public BillDisplayTransfer(int txn_id, String to_date,String from_date,  int customer_id, boolean bill_by_txn, double prev_balance, double curr_balance, double gst,Object period) {
        this.txn_id = txn_id;
        this.to_date = to_date;
        this.customer_id = customer_id;
        this.from_date=from_date;
        this.bill_by_txn = bill_by_txn;
        this.prev_balance = prev_balance;
        this.curr_balance = curr_balance;
        this.gst = gst;
        this.period=period;
    }

    public Object getPeriod() {
        return period;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = gst;
    }

    public double getPrev_balance() {
        return prev_balance;
    }

    public void setPrev_balance(double prev_balance) {
        this.prev_balance = prev_balance;
    }

    public double getCurr_balance() {
        return curr_balance;
    }

    public void setCurr_balance(double curr_balance) {
        this.curr_balance = curr_balance;
    }

    public int getTxn_id() {
        return txn_id;
    }

    public void setTxn_id(int txn_id) {
        this.txn_id = txn_id;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    /**
     * Another getter for customer_id.
     */
    public int getCid() {
        return customer_id;
    }

    public boolean isBill_by_txn() {
        return bill_by_txn;
    }

    public void setBill_by_txn(boolean bill_by_txn) {
        this.bill_by_txn = bill_by_txn;
    }
}
