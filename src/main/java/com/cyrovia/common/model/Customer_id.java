/*
 * Holds a single customer_id fixed at construction with no accessor, so only reflection can read
 * it.
 */
package com.cyrovia.common.model;

public class Customer_id {

    private int customer_id;

    public Customer_id(int customer_id) {
        this.customer_id = customer_id;
    }
}
