/*
 * Body asking for a customer's bill up to a date; from_date and period are optional.
 */
package com.cyrovia.common.model;

public class BillDisplayByDateRequest {
    private int customer_id;
    private String to_date;
    private String from_date;
    private Object period;

    /**
     * from_date and period stay null here, so Gson leaves them out by default.
     */
    public BillDisplayByDateRequest(int customer_id, String to_date) {
        this.customer_id = customer_id;
        this.to_date = to_date;
    }

    public BillDisplayByDateRequest(int customer_id, String to_date, String from_date, Object period) {
        this.customer_id = customer_id;
        this.to_date = to_date;
        this.from_date = from_date;
        this.period = period;
    }
}
