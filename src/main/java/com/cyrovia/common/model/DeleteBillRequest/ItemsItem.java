/*
 * One entry of a delete request: a row id plus a transaction type and transaction id, which
 * SerializedName ties to the keys txn_type and txn_id. The values are write-only and come in
 * through the setters.
 */
package com.cyrovia.common.model.DeleteBillRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemsItem {
    private int id;
    @SerializedName("txn_type")
    @Expose
    private int txnType;
    @SerializedName("txn_id")
    @Expose
    private int txnId;

    public void setId(int id) {
        this.id = id;
    }

    public void setTxnType(int txnType) {
        this.txnType = txnType;
    }

    public void setTxnId(int txnId) {
        this.txnId = txnId;
    }
}
