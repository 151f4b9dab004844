/*
 * Holds a customer's delivery charge and discount amounts, each in fixed and percentage form,
 * together with the start and end dates of that setting. fromCursor fills every field from a
 * database row, including customer_end_date. getContentValues writes them all back and adds
 * creation and update timestamps. CustomerExtraInsertRequest.isequal reads the four amounts
 * through the getters here.
 */
package com.welvovan.paper.sync;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvovan.paper.NewsPaper.Utility;

import java.io.Serializable;

public class CustomerExtrasAtServer implements Serializable {

    private int customer_id;
    private double delivery_charge_in_cur;
    private double delivery_charge_in_perc;
    private double discount_in_cur;
    private double discount_in_perc;
    /**
     * Unlike CustomerExtraInsertRequest, neither date has a default, so both stay null until
     * fromCursor or a setter assigns them.
     */
    private String start_date;
    private String end_date;

    public CustomerExtrasAtServer() {
    }

    /**
     * The credit_in_cur and credit_in_perc parameters fill discount_in_cur and discount_in_perc,
     * and delivery_charge_in_prec fills delivery_charge_in_perc.
     */
    private CustomerExtrasAtServer(int customer_id, String start_date, String end_date, double delivery_charge_in_cur,
                                   double delivery_charge_in_prec, double credit_in_cur, double credit_in_perc) {
        this.customer_id = customer_id;
        this.start_date = start_date;
        this.end_date = end_date;
        this.delivery_charge_in_cur = delivery_charge_in_cur;
        this.delivery_charge_in_perc = delivery_charge_in_prec;
        this.discount_in_cur = credit_in_cur;
        this.discount_in_perc = credit_in_perc;
    }

    /**
     * Reads the cursor's current row, so the cursor must already be positioned.
     * getColumnIndexOrThrow throws IllegalArgumentException if any of the seven columns is absent.
     * The values from the customer_discount columns land in the discount fields through the
     * constructor's credit parameters.
     */
    public static CustomerExtrasAtServer fromCursor(Cursor cursor) {
        int customer_id = cursor.getInt(cursor.getColumnIndexOrThrow("customer_id"));
        String start_date = cursor.getString(cursor.getColumnIndexOrThrow("customer_start_date"));
        String end_date = cursor.getString(cursor.getColumnIndexOrThrow("customer_end_date"));
        double delivery_charge_in_cur = cursor.getDouble(cursor.getColumnIndexOrThrow("customer_delivery_in_cur"));
        double delivery_charge_in_prec = cursor.getDouble(cursor.getColumnIndexOrThrow("customer_delivery_in_perc"));
        double credit_in_cur = cursor.getDouble(cursor.getColumnIndexOrThrow("customer_discount_in_cur"));
        double credit_in_perc = cursor.getDouble(cursor.getColumnIndexOrThrow("customer_discount_in_perc"));

        return new CustomerExtrasAtServer(
                customer_id,
                start_date,
                end_date,
                delivery_charge_in_cur,
                delivery_charge_in_prec,
                credit_in_cur,
                credit_in_perc
        );
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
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

    public double getDiscount_in_cur() {
        return discount_in_cur;
    }

    public void setDiscount_in_cur(double discount_in_cur) {
        this.discount_in_cur = discount_in_cur;
    }

    public double getDiscount_in_perc() {
        return discount_in_perc;
    }

    public void setDiscount_in_perc(double discount_in_perc) {
        this.discount_in_perc = discount_in_perc;
    }

    /**
     * Holds all seven fields plus customer_create_timestamp and customer_upd_timestamp. Each
     * timestamp comes from its own call to Utility.getCurrentDateTime() made when this method
     * runs, so every call stamps the row as both created and updated at that moment.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("customer_id", customer_id);
        cv.put("customer_delivery_in_cur", delivery_charge_in_cur);
        cv.put("customer_delivery_in_perc", delivery_charge_in_perc);
        cv.put("customer_discount_in_cur", discount_in_cur);
        cv.put("customer_discount_in_perc", discount_in_perc);
        cv.put("customer_start_date", start_date);
        cv.put("customer_end_date", end_date);
        cv.put("customer_create_timestamp", Utility.getCurrentDateTime());
        cv.put("customer_upd_timestamp", Utility.getCurrentDateTime());
        return cv;
    }
}
