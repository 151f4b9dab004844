/*
 * Holds one product rate as sent by the server: product, frequency, bill type, amount and validity
 * dates. It turns that into ContentValues for a local row, with create and update timestamps set
 * to the current time.
 */
package com.welvovan.paper.sync;

import android.content.ContentValues;

import com.welvovan.paper.NewsPaper.Utility;

import java.io.Serializable;

public class ProductRateAtServer implements Serializable {

    private int product_id;
    private double rate;
    private int product_bill_type_id;
    private int frequency_id;
    private String rate_start_date;
    private String rate_end_date;

    public ProductRateAtServer() {
    }

    /**
     * The parameter order (product_id, frequency_id, rate, start, end, bill type) differs from the
     * field order, and swapping the int arguments still compiles.
     */
    public ProductRateAtServer(int product_id, int frequency_id, double rate, String rate_start_date,String rate_end_date,int product_bill_type_id) {
        this.product_id = product_id;
        this.rate = rate;
        this.product_bill_type_id = product_bill_type_id;
        this.frequency_id = frequency_id;
        this.rate_start_date = rate_start_date;
        this.rate_end_date = rate_end_date;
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

    public ContentValues getContentValues() {

        ContentValues cv = new ContentValues();
        cv.put("product_id",product_id);
        cv.put("frequency_id",frequency_id);
        // The rate field is stored under the column rate_amount, and the rate dates under
        // start_date and end_date.
        cv.put("rate_amount",rate);
        cv.put("product_bill_type_id",product_bill_type_id);
        cv.put("start_date", rate_start_date);
        cv.put("end_date",rate_end_date);
        cv.put("create_timestamp", Utility.getCurrentDateTime());
        cv.put("upd_timestamp", Utility.getCurrentDateTime());
        return cv;
    }

    public int getProduct_bill_type_id() {
        return product_bill_type_id;
    }

    public void setProduct_bill_type_id(int product_bill_type_id) {
        this.product_bill_type_id = product_bill_type_id;
    }
}
