/*
 * Holds only a customer id, which is set through its setter.
 */
package com.cyrovia.common.model;

public class PaymentLink {
    private int customer_id;

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }
}
