/*
 * Carries one product's delivery charge and discount, each as a currency amount and as a
 * percentage, from a local database row and back into ContentValues. fromCursor reads a row by
 * column name. isequal checks the four charge values against a server-side record, and
 * checkAllZero tells whether the row has no charges at all. getContentValues builds values for the
 * local columns. The dates default to Utility.LOW_DATE and Utility.HIGH_DATE; fromCursor replaces
 * the start date with the row's value, and the end date keeps its default.
 */
package com.welvovan.paper.sync;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvovan.paper.NewsPaper.Utility;

import java.io.Serializable;

public class ProductExtraInsertRequest implements Serializable{

    private int product_id;
    private String start_date = Utility.LOW_DATE;
    private String end_date = Utility.HIGH_DATE;
    private double delivery_charge_in_cur;
    private double delivery_charge_in_perc;
    private double product_discount_in_cur;
    private double product_discount_in_perc;


    public ProductExtraInsertRequest()
    {
    }

    /**
     * Private, so rows with values are built through fromCursor; the end date is not a parameter
     * and stays at its default.
     */
    private ProductExtraInsertRequest(int product_id,String start_date,
                                      double delivery_charge_in_cur,
                                      double delivery_charge_in_perc,
                                      double product_discount_in_cur,
                                      double product_discount_in_perc) {
        this.product_id = product_id;
        this.start_date = start_date;
        this.delivery_charge_in_cur = delivery_charge_in_cur;
        this.delivery_charge_in_perc = delivery_charge_in_perc;
        this.product_discount_in_cur = product_discount_in_cur;
        this.product_discount_in_perc = product_discount_in_perc;
    }

    /**
     * Looks up each column by name, so a missing column throws IllegalArgumentException instead of
     * reading a wrong index. The cursor must already sit on a row, and this method neither moves
     * nor closes it. Column names differ from field names: delivery_in_cur fills
     * delivery_charge_in_cur, and discount_in_perc fills product_discount_in_perc.
     */
    public static ProductExtraInsertRequest fromCursor(Cursor cursor){

            int productId = cursor.getInt(cursor.getColumnIndexOrThrow("product_id"));
            String start_date = cursor.getString(cursor.getColumnIndexOrThrow("start_date"));
            double delivery_in_cur = cursor.getDouble(cursor.getColumnIndexOrThrow("delivery_in_cur"));
            double delivery_in_per = cursor.getDouble(cursor.getColumnIndexOrThrow("delivery_in_perc"));
            double discount_in_cur = cursor.getDouble(cursor.getColumnIndexOrThrow("discount_in_cur"));
            double discount_in_per = cursor.getDouble(cursor.getColumnIndexOrThrow("discount_in_perc"));
            ProductExtraInsertRequest row = new ProductExtraInsertRequest(productId,start_date,
                    delivery_in_cur,
                    delivery_in_per,
                    discount_in_cur,
                    discount_in_per);


        return row;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getDate() {
        return start_date;
    }

    public void setDate(String date) {
        this.start_date = date;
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

    /**
     * Compares only the four charge values with exact double ==, ignoring product id and dates.
     * 10.0 against 10.0 matches, but 0.1 + 0.2 against 0.3 does not. A null row throws
     * NullPointerException.
     */
    public boolean isequal(ProductExtrasAtServer row)
    {
        if (this.delivery_charge_in_cur == row.getDelivery_charge_in_cur()
                && this.delivery_charge_in_perc == row.getDelivery_charge_in_perc()
                && this.product_discount_in_cur == row.getProduct_discount_in_cur()
                && this.product_discount_in_perc == row.getProduct_discount_in_perc()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Leaves out both dates, so date columns are not written from these values.
     */
    public ContentValues getContentValues() {

        ContentValues cv = new ContentValues();
            cv.put("product_id", product_id);
            cv.put("delivery_in_cur", delivery_charge_in_cur);
            cv.put("delivery_in_perc", delivery_charge_in_perc);
            cv.put("discount_in_cur", product_discount_in_cur);
            cv.put("discount_in_perc", product_discount_in_perc);

        return cv;
    }


    /**
     * True only when all four values compare equal to zero; -0.0 also counts, since -0.0 == 0
     * holds for doubles.
     */
    public boolean checkAllZero() {
        if (delivery_charge_in_cur == 0
                && delivery_charge_in_perc == 0
                && product_discount_in_cur == 0
                && product_discount_in_perc == 0) {
            return true;
        } else {
            return false;
        }
    }
}
