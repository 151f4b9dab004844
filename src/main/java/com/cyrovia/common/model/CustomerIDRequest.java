/*
 * Serializable wrapper for one customer_id that has no getter, so only reflection-based
 * serializers can read the value.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class CustomerIDRequest implements Serializable {

    private int customer_id;

    /**
     * Leaves customer_id at 0.
     */
    public CustomerIDRequest() {
    }

    public CustomerIDRequest(int customer_id) {
        this.customer_id = customer_id;
    }
}
