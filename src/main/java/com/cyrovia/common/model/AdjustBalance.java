/*
 * Serializable record of one customer balance adjustment: the customer id, the new and previous
 * balances and a comment, all set once.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class AdjustBalance implements Serializable {
    private int customer_id;
    private double new_balance;
    private String comment;
    private double previous_balance;

    /**
     * The new balance comes before the previous one here, the reverse of AdjustBalanceTransfer, so
     * callers must not swap the two doubles.
     */
    public AdjustBalance(int customer_id,
                         double new_balance,
                         String comment,
                         double previous_balance) {
        this.customer_id = customer_id;
        this.new_balance = new_balance;
        this.comment = comment;
        this.previous_balance = previous_balance;
    }
}
