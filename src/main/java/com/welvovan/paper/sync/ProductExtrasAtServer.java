/*
 * Holds a product's delivery charge and discount as received from the server, with a start and end
 * date, and turns it into ContentValues for a local row. fromCursor reads the same columns as
 * ProductExtraInsertRequest plus end_date, so the two classes rely on the same local column names.
 * getContentValues also stamps create and update timestamps with the current time. Unlike in the
 * insert request, both dates start null until they are set or read from a cursor.
 */
package com.welvovan.paper.sync;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvovan.paper.NewsPaper.Utility;

import java.io.Serializable;

public class ProductExtrasAtServer implements Serializable {

    private int product_id;
    private String start_date;
    private String end_date;
    private double delivery_charge_in_cur;
    private double delivery_charge_in_perc;
    private double product_discount_in_cur;
    private double product_discount_in_perc;


    public ProductExtrasAtServer() {
    }

    /**
     * Private; callers use the no-argument constructor with setters, or fromCursor.
     */
    private ProductExtrasAtServer(int product_id, String start_date,String end_date,
                                  double delivery_charge_in_cur,
                                  double delivery_charge_in_perc,
                                  double product_discount_in_cur,
                                  double product_discount_in_perc) {
        this.product_id = product_id;
        this.start_date = start_date;
        this.end_date = end_date;
        this.delivery_charge_in_cur = delivery_charge_in_cur;
        this.delivery_charge_in_perc = delivery_charge_in_perc;
        this.product_discount_in_cur = product_discount_in_cur;
        this.product_discount_in_perc = product_discount_in_perc;
    }

    /**
     * Requires the cursor to sit on a row, and missing columns throw through
     * getColumnIndexOrThrow. A date read as null from the cursor is then written by
     * getContentValues as a NULL value.
     */
    public static ProductExtrasAtServer fromCursor(Cursor cursor){

        int productId = cursor.getInt(cursor.getColumnIndexOrThrow("product_id"));
        String start_date = cursor.getString(cursor.getColumnIndexOrThrow("start_date"));
        String end_date = cursor.getString(cursor.getColumnIndexOrThrow("end_date"));
        double delivery_in_cur = cursor.getDouble(cursor.getColumnIndexOrThrow("delivery_in_cur"));
        double delivery_in_per = cursor.getDouble(cursor.getColumnIndexOrThrow("delivery_in_perc"));
        double discount_in_cur = cursor.getDouble(cursor.getColumnIndexOrThrow("discount_in_cur"));
        double discount_in_per = cursor.getDouble(cursor.getColumnIndexOrThrow("discount_in_perc"));
        ProductExtrasAtServer row = new ProductExtrasAtServer(productId,start_date,
                end_date,
                delivery_in_cur,
                delivery_in_per,
                discount_in_cur,
                discount_in_per);


        return row;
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
    public double getDelivery_charge_in_cur() {
        return delivery_charge_in_cur;
    }

    public void setDelivery_charge_in_cur(double delivery_charge_in_cur) {
        this.delivery_charge_in_cur = delivery_charge_in_cur;
    }

    public double getDelivery_charge_in_perc() {
        return delivery_charge_in_perc;
    }

    public void setDelivery_charge_in_perc(double delivery_charge_in_perc) {
        this.delivery_charge_in_perc = delivery_charge_in_perc;
    }

    public double getProduct_discount_in_cur() {
        return product_discount_in_cur;
    }

    public void setProduct_discount_in_cur(double product_discount_in_cur) {
        this.product_discount_in_cur = product_discount_in_cur;
    }

    public double getProduct_discount_in_perc() {
        return product_discount_in_perc;
    }

    public void setProduct_discount_in_perc(double product_discount_in_perc) {
        this.product_discount_in_perc = product_discount_in_perc;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    /**
     * Field names map to shorter column names, for example delivery_charge_in_cur to
     * delivery_in_cur and product_discount_in_perc to discount_in_perc. Both timestamps are set on
     * every call, so applying these values to an existing row also overwrites create_timestamp.
     */
    public ContentValues getContentValues() {

        ContentValues cv = new ContentValues();
        cv.put("product_id", product_id);
        cv.put("delivery_in_cur", delivery_charge_in_cur);
        cv.put("delivery_in_perc", delivery_charge_in_perc);
        cv.put("discount_in_cur", product_discount_in_cur);
        cv.put("discount_in_perc", product_discount_in_perc);
        cv.put("start_date", start_date);
        cv.put("end_date", end_date);
            // Utility.getCurrentDateTime is called once per column, so the two stamps come from
            // separate calls.
            cv.put("create_timestamp", Utility.getCurrentDateTime());
            cv.put("upd_timestamp", Utility.getCurrentDateTime());

        return cv;
    }
}
