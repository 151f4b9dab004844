/*
 * Holds one subscription's customer, product, quantity and start date as a serializable value
 * object. fromCursor builds one from the current row of a database cursor by column name. The
 * getters and setters use the short names cid, pid and date, and toString uses the same labels.
 */
package com.welvovan.paper.sync;

import android.database.Cursor;

import java.io.Serializable;

public class SubscriptionInsertRequest implements Serializable {
    private int customer_id;
    private int product_id;
    /**
     * Boxed, so it is null after the no-arg constructor or setQty(null); fromCursor always boxes a
     * read value.
     */
    private Float qty;
    /**
     * Kept exactly as the cursor returns it; nothing here parses or checks the format.
     */
    private String start_date;

    public SubscriptionInsertRequest() {
    }

    public SubscriptionInsertRequest(int customer_id, int product_id, Float qty, String start_date) {
        this.customer_id = customer_id;
        this.product_id = product_id;
        this.qty = qty;
        this.start_date = start_date;
    }

    /**
     * The cursor must already sit on a row; a missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException. The locals are read in a different order from the constructor's
     * parameters, but each is passed to its matching slot.
     */
    public static SubscriptionInsertRequest fromCursor(Cursor cursor) {
        int product_server_id = cursor.getInt(cursor.getColumnIndexOrThrow("product_id"));
        int customer_id = cursor.getInt(cursor.getColumnIndexOrThrow("customer_id"));
        Float qty = cursor.getFloat(cursor.getColumnIndexOrThrow("qty"));
        String start_date = cursor.getString(cursor.getColumnIndexOrThrow("start_date"));
        return new SubscriptionInsertRequest(customer_id, product_server_id, qty, start_date);
    }

    public int getCid() {
        return customer_id;
    }

    public void setCid(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getPid() {
        return product_id;
    }

    public void setPid(int product_id) {
        this.product_id = product_id;
    }

    public Float getQty() {
        return qty;
    }

    public void setQty(Float qty) {
        this.qty = qty;
    }

    public String getDate() {
        return start_date;
    }

    public void setDate(String start_date) {
        this.start_date = start_date;
    }


    @Override
    public String toString() {
        // Example: customer 3, product 7, qty 2.0, date "x" gives SubscriptionInsertRequest{cid=3,
        // pid=7, qty=2.0, date='x'}.
        return "SubscriptionInsertRequest{" +
                "cid=" + customer_id +
                ", pid=" + product_id +
                ", qty=" + qty +
                ", date='" + start_date + '\'' +
                '}';
    }
}
