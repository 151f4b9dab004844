/*
 * A customer name and a quantity, each read through a getter; nothing here sets them.
 */
package com.cyrovia.common.model.SummaryDetail;

public class DatesData {
    private String customer_name;
    private double quantity;

    public String getCustomer_name() {
        return customer_name;
    }

    public double getQuantity() {
        return quantity;
    }
}
