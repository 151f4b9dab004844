/*
 * Holds one product rate to upload: product, frequency, bill type, amount and start date, with the
 * end date held at Utility.HIGH_DATE by default. fromCursor reads a local rate row by column name
 * and builds the object through the five-argument constructor. getDate and setDate act on the
 * start date.
 */
package com.welvovan.paper.sync;

import android.database.Cursor;

import com.welvovan.paper.NewsPaper.Utility;

import java.io.Serializable;

public class ProductRateInsertRequest implements Serializable {

    private int product_id;
    private double rate;
    private int product_bill_type_id;
    private int frequency_id;
    /**
     * Every constructor with arguments replaces the start default, and none replaces the end
     * default.
     */
    private String rate_start_date = Utility.LOW_DATE;
    private String rate_end_date = Utility.HIGH_DATE;

    public ProductRateInsertRequest()
    {
    }

    /**
     * Leaves product_bill_type_id at 0.
     */
    public ProductRateInsertRequest(int product_id, int frequency_id, double rate, String rate_start_date)
    {
        this.product_id = product_id;
        this.frequency_id = frequency_id;
        this.rate = rate;
        this.rate_start_date = rate_start_date;
    }

    /**
     * Same as the four-argument form plus the bill type; fromCursor uses this one.
     */
    public ProductRateInsertRequest(int product_id,
                                    int frequency_id,
                                    double rate,
                                    String rate_start_date,
                                    int product_bill_type_id)
    {
        this.product_id = product_id;
        this.frequency_id = frequency_id;
        this.rate = rate;
        this.rate_start_date = rate_start_date;
        this.product_bill_type_id = product_bill_type_id;
    }

    /**
     * The cursor must sit on a row and is neither moved nor closed. The rate_amount column fills
     * rate, and no end date is read.
     */
    public static ProductRateInsertRequest fromCursor(Cursor cursor){

            int productId = cursor.getInt(cursor.getColumnIndexOrThrow("product_id"));
            String start_date = cursor.getString(cursor.getColumnIndexOrThrow("start_date"));
            int frequency_id = cursor.getInt(cursor.getColumnIndexOrThrow("frequency_id"));
            int product_bill_type = cursor.getInt(cursor.getColumnIndexOrThrow("product_bill_type_id"));
            double rate = cursor.getDouble(cursor.getColumnIndexOrThrow("rate_amount"));
            ProductRateInsertRequest row = new ProductRateInsertRequest(productId,frequency_id,rate,start_date,product_bill_type);

        return row;

    }

    public int getProduct_bill_type_id() {
        return product_bill_type_id;
    }

    public void setProduct_bill_type_id(int product_bill_type_id) {
        this.product_bill_type_id = product_bill_type_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getFrequency_id() {
        return frequency_id;
    }

    public void setFrequency_id(int frequency_id) {
        this.frequency_id = frequency_id;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getDate() {
        return rate_start_date;
    }

    public void setDate(String date) {
        this.rate_start_date = date;
    }

    /**
     * Only the start date appears, under the label date.
     */
    @Override
    public String toString() {
        return "ProductRateInsertRequest{" +
                "product_id=" + product_id +
                ", frequency_id=" + frequency_id +
                ", rate=" + rate +
                ", product_bill_type_id=" + product_bill_type_id +
                ", date='" + rate_start_date + '\'' +
                '}';
    }
}
