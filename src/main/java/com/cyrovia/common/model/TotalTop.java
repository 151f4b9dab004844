/*
 * Holds the same three double fields as TopTotal, total_amt, total_trans and rem_amt, each with a
 * getter and a setter.
 */
package com.cyrovia.common.model;

public class TotalTop {

    /**
     * TotalTopAndTransactions uses this type; all fields start at 0.0.
     */
    private double total_amt;
    private double total_trans;
    private double rem_amt;

    public double getTotal_amt() {
        return total_amt;
    }

    public void setTotal_amt(double total_amt) {
        this.total_amt = total_amt;
    }

    public double getTotal_trans() {
        return total_trans;
    }

    public void setTotal_trans(double total_trans) {
        this.total_trans = total_trans;
    }

    public double getRem_amt() {
        return rem_amt;
    }

    public void setRem_amt(double rem_amt) {
        this.rem_amt = rem_amt;
    }
}
