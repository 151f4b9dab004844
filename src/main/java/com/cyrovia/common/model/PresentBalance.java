/*
 * Pairs cid with a balance amount held as a double. Both come from the constructor and can later
 * be replaced through setters.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class PresentBalance implements Serializable {
    private int cid;
    private double balance_amt;

    public PresentBalance(int cid,double balance_amt){
        this.cid=cid;
        this.balance_amt=balance_amt;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public double getBalance_amt() {
        return balance_amt;
    }

    public void setBalance_amt(double balance_amt) {
        this.balance_amt = balance_amt;
    }

}
