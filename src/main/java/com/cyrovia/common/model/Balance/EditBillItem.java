/*
 * One named amount on a bill. Only the name goes out under the JSON key item_name; both values are
 * fixed once built.
 */
package com.cyrovia.common.model.Balance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An extra line of a bill.
 */
public class EditBillItem implements Serializable {
    @SerializedName("item_name")
    @Expose
    private String itemName;
    /**
     * A double, so fractional amounts such as 12.5 are kept.
     */
    private double amount;

    public EditBillItem(String itemName, double amount) {
        this.itemName = itemName;
        this.amount = amount;
    }

    public String getItemName() {
        return itemName;
    }

    public double getAmount() {
        return amount;
    }
}
