/*
 * Carries a customer id, a new-customer flag and a last bill date string, and implements
 * Serializable so it can be passed as a serialized object.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class SubscriptionAddTransfer implements Serializable {
    private int Customer_ID;
    private boolean new_customer;
    private String last_bill_next_date;

    public SubscriptionAddTransfer(int customer_ID, boolean new_customer, String last_bill_next_date) {
        // No this. is needed because the parameter is customer_ID and the field is Customer_ID,
        // which differ in case.
        Customer_ID = customer_ID;
        this.new_customer = new_customer;
        this.last_bill_next_date = last_bill_next_date;
    }

    /**
     * Leaves the id at 0, the flag false and the date null.
     */
    public SubscriptionAddTransfer() {
    }
    public String getLast_bill_next_date() {
        return last_bill_next_date;
    }

    public int getCustomer_ID() {
        return Customer_ID;
    }

    public boolean isNew_customer() {
        return new_customer;
    }

}
