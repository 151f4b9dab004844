/*
 * Holds a single transaction id, which is 0 until setTxn_id is called.
 */
package com.cyrovia.common.model;

public class JustTxnId {

    private int txn_id;

    public int getTxn_id() {
        return txn_id;
    }

    public void setTxn_id(int txn_id) {
        this.txn_id = txn_id;
    }
}
