/*
 * Slim customer row with id, name and balance. Gson maps balance_amount onto balanceAmount, and
 * the other two keep their field names as keys.
 */
package com.cyrovia.common.model.SummaryDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SummaryDetailItem {
    private int id;
    private String name;
    @SerializedName("balance_amount")
    @Expose
    private double balanceAmount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }
}
