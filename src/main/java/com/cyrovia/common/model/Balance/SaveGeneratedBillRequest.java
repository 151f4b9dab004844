/*
 * Body for saving a generated bill: total, date range, customer id, the extra items and a period.
 * Field names double as JSON keys.
 */
package com.cyrovia.common.model.Balance;

import java.util.List;

public class SaveGeneratedBillRequest {
    private double total;
    private String from_date;
    private String to_date;
    private int customer_id;
    private List<EditBillItem> items;
    /**
     * Typed Object, so any value the caller passes is serialized as it is.
     */
    private Object period;

    public SaveGeneratedBillRequest(double total, String from_date, String to_date, int customer_id, List<EditBillItem> items, Object period) {
        this.total = total;
        this.from_date = from_date;
        this.to_date = to_date;
        this.customer_id = customer_id;
        this.items = items;
        this.period = period;
    }
}
