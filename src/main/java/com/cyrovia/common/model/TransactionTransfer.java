package com.cyrovia.common.model;

import java.io.Serializable;

/**
 * Carries one transaction record as a Serializable object: a customer id, a transaction id and
 * type id, the balance before and after, and a name. The single constructor sets every field, and
 * each field has its own getter and setter.
 */
public class TransactionTransfer implements Serializable {

    private int cid;
    private int txn_id;
    private int txn_type_id;
    /**
     * Both balances are stored exactly as given; nothing here derives final_balance from
     * prev_balance or from any amount.
     */
    private double prev_balance;
    private double final_balance;
    private String txn_name;

    /**
     * There is no no-arg constructor, so callers must supply all six values.
     */
    public TransactionTransfer(int cid, int txn_id, int txn_type_id, double prev_balance, double final_balance, String txn_name) {
        this.cid = cid;
        this.txn_id = txn_id;
        this.txn_type_id = txn_type_id;
        this.prev_balance = prev_balance;
        this.final_balance = final_balance;
        this.txn_name = txn_name;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getTxn_id() {
        return txn_id;
    }

    public void setTxn_id(int txn_id) {
        this.txn_id = txn_id;
    }

    public int getTxn_type_id() {
        return txn_type_id;
    }

    public void setTxn_type_id(int txn_type_id) {
        this.txn_type_id = txn_type_id;
    }

    public double getPrev_balance() {
        return prev_balance;
    }

    public void setPrev_balance(double prev_balance) {
        this.prev_balance = prev_balance;
    }

    public double getFinal_balance() {
        return final_balance;
    }

    public void setFinal_balance(double final_balance) {
        this.final_balance = final_balance;
    }

    public String getTxn_name() {
        return txn_name;
    }

    public void setTxn_name(String txn_name) {
        this.txn_name = txn_name;
    }
}
