/*
 * Wraps one transaction id for a request as a Serializable object; toString prints it as
 * TxnRequest{txn_id=5} for an id of 5.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class TxnRequest implements Serializable {

    private int txn_id;

    public TxnRequest(int txn_id) {
        this.txn_id = txn_id;
    }

    /**
     * Leaves txn_id at 0.
     */
    public TxnRequest() {
    }

    @Override
    public String toString() {
        return "TxnRequest{" +
                "txn_id=" + txn_id +
                '}';
    }
}
