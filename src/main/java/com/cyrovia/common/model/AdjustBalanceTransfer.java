/*
 * Serializable carrier for a balance adjustment being passed along: the old and new balances, a
 * comment, the customer id and the adjustment date as text.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class AdjustBalanceTransfer implements Serializable {

    private double old_balance;
    private double new_balance;
    private String comment;
    /**
     * cid and adjustDate have getters but no setters, so only the constructor sets them.
     */
    private int cid;
    private String adjustDate;

    /**
     * The old balance comes first here, unlike AdjustBalance, whose constructor takes the new
     * balance before the previous one.
     */
    public AdjustBalanceTransfer(double old_balance, double new_balance, String comment, int cid, String adjustDate) {
        this.old_balance = old_balance;
        this.new_balance = new_balance;
        this.comment = comment;
        this.cid = cid;
        this.adjustDate = adjustDate;
    }

    public int getCid() {
        return cid;
    }


    public String getAdjustDate() {
        return adjustDate;
    }

    public double getOld_balance() {
        return old_balance;
    }

    public void setOld_balance(double old_balance) {
        this.old_balance = old_balance;
    }

    public double getNew_balance() {
        return new_balance;
    }

    public void setNew_balance(double new_balance) {
        this.new_balance = new_balance;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
