/*
 * Holds one customer's delivery charge and discount, each as a fixed amount and as a percentage,
 * read from a local database row. fromCursor builds it from the current cursor row, and isequal
 * compares its four amounts with a CustomerExtrasAtServer read through that class's getters.
 * getContentValues turns it back into a row of column values. checkAllZero reports whether every
 * amount is zero.
 */
package com.welvovan.paper.sync;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvovan.paper.NewsPaper.Utility;

import java.io.Serializable;

public class CustomerExtraInsertRequest implements Serializable {

    private int customer_id;
    /**
     * fromCursor overwrites this default with the row's customer_start_date, but end_date is never
     * assigned, so it always keeps Utility.HIGH_DATE.
     */
    private String start_date = Utility.LOW_DATE;
    private String end_date = Utility.HIGH_DATE;
    private double delivery_charge_in_cur;
    private double delivery_charge_in_perc;
    private double customer_discount_in_cur;
    private double customer_discount_in_perc;

    public CustomerExtraInsertRequest() {
    }

    /**
     * Private, so instances come from fromCursor or from the empty constructor plus setters;
     * end_date is not a parameter here.
     */
    private CustomerExtraInsertRequest(int customer_id, String start_date, double delivery_charge_in_cur, double delivery_charge_in_perc,
                                       double customer_discount_in_cur, double customer_discount_in_perc) {
        this.customer_id = customer_id;
        this.start_date = start_date;
        this.delivery_charge_in_cur = delivery_charge_in_cur;
        this.delivery_charge_in_perc = delivery_charge_in_perc;
        this.customer_discount_in_cur = customer_discount_in_cur;
        this.customer_discount_in_perc = customer_discount_in_perc;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     * getColumnIndexOrThrow throws IllegalArgumentException if any of the six columns is missing
     * from the cursor's projection. The start date comes from the customer_start_date column.
     */
    public static CustomerExtraInsertRequest fromCursor(Cursor cursor) {
        int customer_id = cursor.getInt(cursor.getColumnIndexOrThrow("customer_id"));
        String start_date = cursor.getString(cursor.getColumnIndexOrThrow("customer_start_date"));
        double delivery_charge_in_cur = cursor.getDouble(cursor.getColumnIndexOrThrow("customer_delivery_in_cur"));
        double delivery_charge_in_prec = cursor.getDouble(cursor.getColumnIndexOrThrow("customer_delivery_in_perc"));
        double customer_discount_in_cur = cursor.getDouble(cursor.getColumnIndexOrThrow("customer_discount_in_cur"));
        double customer_discount_in_perc = cursor.getDouble(cursor.getColumnIndexOrThrow("customer_discount_in_perc"));

        return new CustomerExtraInsertRequest(
                customer_id,
                start_date,
                delivery_charge_in_cur,
                delivery_charge_in_prec,
                customer_discount_in_cur,
                customer_discount_in_perc
        );
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    /**
     * getDate and setDate read and write start_date; no accessor exists for end_date.
     */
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

    public double getCustomer_discount_in_cur() {
        return customer_discount_in_cur;
    }

    public void setCustomer_discount_in_cur(double customer_discount_in_cur) {
        this.customer_discount_in_cur = customer_discount_in_cur;
    }

    public double getCustomer_discount_in_perc() {
        return customer_discount_in_perc;
    }

    public void setCustomer_discount_in_perc(double customer_discount_in_perc) {
        this.customer_discount_in_perc = customer_discount_in_perc;
    }

    /**
     * Only the four amounts are compared; customer_id and both dates are ignored. Each pair must
     * match exactly with ==, with no tolerance, so 10.0 against 10.0 gives true but 10.0 against
     * 10.000001 gives false. A null argument throws NullPointerException on the first getter call.
     */
    public boolean isequal(CustomerExtrasAtServer customerExtrasAtServer) {
        if (!(this.delivery_charge_in_cur == customerExtrasAtServer.getDelivery_charge_in_cur()))
            return false;
        if (!(this.delivery_charge_in_perc == customerExtrasAtServer.getDelivery_charge_in_perc()))
            return false;
        if (!(this.customer_discount_in_cur == customerExtrasAtServer.getDiscount_in_cur()))
            return false;
        if (!(this.customer_discount_in_perc == customerExtrasAtServer.getDiscount_in_perc()))
            return false;
        return true;
    }

    /**
     * The row holds customer_id and the four amounts only; neither date is put, so callers that
     * need date columns must add them.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("customer_id", customer_id);
        cv.put("customer_delivery_in_cur", delivery_charge_in_cur);
        cv.put("customer_delivery_in_perc", delivery_charge_in_perc);
        cv.put("customer_discount_in_cur", customer_discount_in_cur);
        cv.put("customer_discount_in_perc", customer_discount_in_perc);
        return cv;
    }

    /**
     * True only when all four amounts compare equal to zero. For example, delivery 0, delivery
     * percentage 0, discount 0 and discount percentage 5 gives false. Because -0.0 == 0 in Java, a
     * negative zero also counts as zero.
     */
    public boolean checkAllZero() {
        if (this.delivery_charge_in_cur == 0 && this.delivery_charge_in_perc == 0 && this.customer_discount_in_cur == 0
                && this.customer_discount_in_perc == 0)
            return true;

        else return false;
    }
}
