/*
 * Wraps one TransactionDetail. The field is named payment_detail, which is the name
 * reflection-based serializers match, while the accessors call it TransactionDetail.
 */
package com.cyrovia.common.model;

public class DaTa {

    private TransactionDetail payment_detail;

    public TransactionDetail getTransactionDetail() {
        return payment_detail;
    }

    public void setTransactionDetail(TransactionDetail payment_detail) {
        this.payment_detail = payment_detail;
    }

}
