/*
 * Holds one customer's subscription to a product, with quantity and date range. It is read from a
 * local row by fromCursor or filled by setters. getContentValues turns it into values for a local
 * row marked with Utility.SERVER as its addition source, plus current-time create and update
 * stamps.
 */
package com.welvovan.paper.sync;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvovan.paper.NewsPaper.Utility;

import java.io.Serializable;

public class SubscriptionAtServer implements Serializable {

    private int customer_id;
    private int product_id;
    /**
     * Boxed Float; the no-argument constructor leaves it null, and getContentValues then stores a
     * NULL qty.
     */
    private Float qty;
    private String start_date;
    private String end_date;


    public SubscriptionAtServer() {
    }

    private SubscriptionAtServer(int customer_id, int product_id, Float qty, String start_date, String end_date) {
        this.customer_id = customer_id;
        this.product_id = product_id;
        this.qty = qty;
        this.start_date = start_date;
        this.end_date = end_date;
    }

    /**
     * The cursor must sit on a row, and is neither moved nor closed. getFloat returns a primitive
     * that is autoboxed into qty. Missing columns throw through getColumnIndexOrThrow.
     */
    public static SubscriptionAtServer fromCursor(Cursor cursor){
        int customerId = cursor.getInt(cursor.getColumnIndexOrThrow("customer_id"));
        int productId = cursor.getInt(cursor.getColumnIndexOrThrow("product_id"));
        Float quantity = cursor.getFloat(cursor.getColumnIndexOrThrow("qty"));
        String start_date = cursor.getString(cursor.getColumnIndexOrThrow("start_date"));
        String end_date = cursor.getString(cursor.getColumnIndexOrThrow("end_date"));
        SubscriptionAtServer row = new SubscriptionAtServer(customerId,productId,quantity,
                start_date,
                end_date);
        return row;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public Float getQty() {
            return qty;
    }

    public void setQty(Float qty) {
        this.qty = qty;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String date) {
        this.start_date = date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public ContentValues getContentValues() {

        ContentValues cv = new ContentValues();
        cv.put("product_id",product_id);
        cv.put("customer_id",customer_id);
        cv.put("qty",qty);
        cv.put("start_date", start_date);
        cv.put("end_date",end_date);
        // Marks the row as coming from the server through Utility.SERVER; both timestamps take the
        // current time from separate calls.
        cv.put("addition_source", Utility.SERVER);
        cv.put("create_timestamp", Utility.getCurrentDateTime());
        cv.put("upd_timestamp", Utility.getCurrentDateTime());
        return cv;
    }

    @Override
    public String toString()
    {
        return "SubscriptionAtServer{" +
                "customer_id=" + customer_id +
                ", product_id=" + product_id +
                ", qty=" + qty +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                '}';
    }
}
