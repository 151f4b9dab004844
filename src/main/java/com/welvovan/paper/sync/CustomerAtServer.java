/*
 * Carries one customer between the server's data and the local customer table. The fields carry
 * the server's key names, fromCursor fills them from a stored row, and getContentValues turns them
 * back into a row. The two mappings mirror each other column for column, so a row read by
 * fromCursor and written back by getContentValues keeps every value. The exceptions are
 * addition_source and upd_timestamp, which are set afresh on the way back. It is Serializable, so
 * a customer can be placed in an intent extra.
 */
package com.welvovan.paper.sync;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvovan.paper.NewsPaper.Utility;

import java.io.Serializable;

/**
 * Customer record as held on the server. fromCursor and getContentValues map it to the local customer
 * table, where id is stored as server_cid, name as full_name and date as status_date.
 */
public class CustomerAtServer implements Serializable {
    /**
     * Server-side customer id, kept locally in the server_cid column.
     */
    private int id;
    private String name;
    private String bill_name;
    private String customer_code;
    /**
     * A double, read from and written to seq_no as a real number, so fractional sequence values
     * survive the round trip.
     */
    private double sequence_no;
    private String mobile1;
    private String mobile2;
    private String email;
    private String locality;
    /**
     * Has no getter; it reaches the table only through getContentValues.
     */
    private String delivery_address;
    private String billing_address;
    private double security_deposit;
    private String remark;
    private double unbilled_amount;
    /**
     * Maps to the unbilled_date column; the word order differs from the field name.
     */
    private String date_unbilled;
    private double last_bill_amount;
    private String last_bill_date;
    private String last_payment_timestamp;
    private double last_payment_amount;
    private double balance_amount;
    private int bill_frequency;
    private int bill_type;
    /**
     * Has no getter; like delivery_address it is only carried between cursor and ContentValues.
     */
    private int generate_bill;
    private int is_paid_online;
    /**
     * Maps to the customer_delivery_charge_in_cur column, which carries a prefix the field lacks.
     */
    private double delivery_charge_in_cur;
    private int active_yn;
    private int igst_applicable;
    private String gst_no;
    private String follow_up_comments;
    private String follow_up_date;
    private String date;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBill_name() {
        return bill_name;
    }

    public String getCustomer_code() {
        return customer_code;
    }

    public double getSequence_no() {
        return sequence_no;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public String getEmail() {
        return email;
    }

    public String getLocality() {
        return locality;
    }

    public String getBilling_address() {
        return billing_address;
    }

    public double getSecurity_deposit() {
        return security_deposit;
    }

    public String getRemark() {
        return remark;
    }

    public double getUnbilled_amount() {
        return unbilled_amount;
    }

    public String getDate_unbilled() {
        return date_unbilled;
    }

    public double getLast_bill_amount() {
        return last_bill_amount;
    }

    public String getLast_bill_date() {
        return last_bill_date;
    }

    public String getLast_payment_timestamp() {
        return last_payment_timestamp;
    }

    public double getLast_payment_amount() {
        return last_payment_amount;
    }

    public double getBalance_amount() {
        return balance_amount;
    }

    public int getBill_frequency() {
        return bill_frequency;
    }

    public int getBill_type() {
        return bill_type;
    }

    public int getIs_paid_online() {
        return is_paid_online;
    }

    public double getDelivery_charge_in_cur() {
        return delivery_charge_in_cur;
    }

    public int getActive_yn() {
        return active_yn;
    }

    public int getIgst_applicable() {
        return igst_applicable;
    }

    public String getGst_no() {
        return gst_no;
    }

    public String getFollow_up_comments() {
        return follow_up_comments;
    }

    public String getFollow_up_date() {
        return follow_up_date;
    }

    /**
     * Reads the cursor's current row, which must hold every customer column.
     */
    public static CustomerAtServer fromCursor(Cursor cursor) {
        // Every getColumnIndexOrThrow throws IllegalArgumentException when its column is missing,
        // so a projection that leaves out any of these fails instead of yielding a partly filled
        // customer.
        CustomerAtServer c = new CustomerAtServer();
        c.id = cursor.getInt(cursor.getColumnIndexOrThrow("server_cid"));
        c.name = cursor.getString(cursor.getColumnIndexOrThrow("full_name"));
        c.bill_name = cursor.getString(cursor.getColumnIndexOrThrow("bill_name"));
        c.customer_code = cursor.getString(cursor.getColumnIndexOrThrow("customer_code"));
        c.sequence_no = cursor.getDouble(cursor.getColumnIndexOrThrow("seq_no"));
        c.mobile1 = cursor.getString(cursor.getColumnIndexOrThrow("mobile1"));
        c.mobile2 = cursor.getString(cursor.getColumnIndexOrThrow("mobile2"));
        c.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
        c.locality = cursor.getString(cursor.getColumnIndexOrThrow("locality"));
        c.delivery_address = cursor.getString(cursor.getColumnIndexOrThrow("delivery_address"));
        c.billing_address = cursor.getString(cursor.getColumnIndexOrThrow("billing_address"));
        c.security_deposit = cursor.getDouble(cursor.getColumnIndexOrThrow("security_deposit"));
        c.remark = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
        c.unbilled_amount = cursor.getDouble(cursor.getColumnIndexOrThrow("unbilled_amount"));
        // Column unbilled_date fills date_unbilled, the reverse of the order in the field's name.
        c.date_unbilled = cursor.getString(cursor.getColumnIndexOrThrow("unbilled_date"));
        c.last_bill_amount = cursor.getDouble(cursor.getColumnIndexOrThrow("last_bill_amount"));
        c.last_bill_date = cursor.getString(cursor.getColumnIndexOrThrow("last_bill_date"));
        c.last_payment_timestamp = cursor.getString(cursor.getColumnIndexOrThrow("last_payment_timestamp"));
        c.last_payment_amount = cursor.getDouble(cursor.getColumnIndexOrThrow("last_payment_amount"));
        c.balance_amount = cursor.getDouble(cursor.getColumnIndexOrThrow("balance_amount"));
        c.bill_frequency = cursor.getInt(cursor.getColumnIndexOrThrow("bill_frequency"));
        c.bill_type = cursor.getInt(cursor.getColumnIndexOrThrow("bill_type"));
        c.generate_bill = cursor.getInt(cursor.getColumnIndexOrThrow("generate_bill"));
        c.is_paid_online = cursor.getInt(cursor.getColumnIndexOrThrow("is_paid_online"));
        // The column name has a customer_ prefix that the field does not.
        c.delivery_charge_in_cur = cursor.getDouble(cursor.getColumnIndexOrThrow("customer_delivery_charge_in_cur"));
        c.active_yn = cursor.getInt(cursor.getColumnIndexOrThrow("active_yn"));
        c.igst_applicable = cursor.getInt(cursor.getColumnIndexOrThrow("igst_applicable"));
        c.gst_no = cursor.getString(cursor.getColumnIndexOrThrow("gst_no"));
        c.follow_up_comments = cursor.getString(cursor.getColumnIndexOrThrow("follow_up_comments"));
        c.follow_up_date = cursor.getString(cursor.getColumnIndexOrThrow("follow_up_date"));
        // status_date fills the field named date, completing the renamed trio of id, name and
        // date.
        c.date = cursor.getString(cursor.getColumnIndexOrThrow("status_date"));
        return c;
    }

    /**
     * Values for the local customer row; the row is marked as coming from the server.
     */
    public ContentValues getContentValues() {
        // A null string field is put as SQL NULL, so an absent value becomes NULL in the row
        // rather than being skipped.
        ContentValues cv = new ContentValues();
        cv.put("server_cid", id);
        cv.put("full_name", name);
        cv.put("bill_name", bill_name);
        cv.put("customer_code", customer_code);
        cv.put("seq_no", sequence_no);
        cv.put("mobile1", mobile1);
        cv.put("mobile2", mobile2);
        cv.put("email", email);
        cv.put("locality", locality);
        cv.put("delivery_address", delivery_address);
        cv.put("billing_address", billing_address);
        cv.put("security_deposit", security_deposit);
        cv.put("remark", remark);
        cv.put("unbilled_amount", unbilled_amount);
        cv.put("unbilled_date", date_unbilled);
        cv.put("last_bill_amount", last_bill_amount);
        cv.put("last_bill_date", last_bill_date);
        cv.put("last_payment_timestamp", last_payment_timestamp);
        cv.put("last_payment_amount", last_payment_amount);
        cv.put("balance_amount", balance_amount);
        cv.put("bill_frequency", bill_frequency);
        cv.put("bill_type", bill_type);
        cv.put("generate_bill", generate_bill);
        cv.put("is_paid_online", is_paid_online);
        cv.put("customer_delivery_charge_in_cur", delivery_charge_in_cur);
        cv.put("active_yn", active_yn);
        cv.put("igst_applicable", igst_applicable);
        cv.put("gst_no", gst_no);
        cv.put("follow_up_comments", follow_up_comments);
        cv.put("follow_up_date", follow_up_date);
        cv.put("status_date", date);
        // Always overwritten with the server marker, so any row written from this object counts as
        // server-sourced, whatever it held before.
        cv.put("addition_source", Utility.SERVER);
        // Stamped at conversion time on this device, not with the time the server changed the
        // customer.
        cv.put("upd_timestamp", Utility.getCurrentDateTime());
        return cv;
    }
}
