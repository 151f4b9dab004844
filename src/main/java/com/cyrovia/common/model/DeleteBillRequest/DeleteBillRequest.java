/*
 * Request body naming the bill and payment entries to delete for one customer: a customer id plus
 * a list of ItemsItem entries. It has setters only, so callers build it and a serializer reads the
 * fields.
 */
package com.cyrovia.common.model.DeleteBillRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bills and payments to delete from a customer's balance sheet.
 */
public class DeleteBillRequest {
    @SerializedName("customer_id")
    @Expose
    private int customerId;
    private List<ItemsItem> items;

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setItems(List<ItemsItem> items) {
        this.items = items;
    }
}
