/*
 * Carries one payment record between a local database row and the form exchanged with the server.
 * fromCursor builds an instance from the current row of a cursor, and getContentValues turns it
 * back into column values that also mark the row as coming from the server. Both methods use
 * matching column names, with _id carrying local_id, mode carrying payment_mode and discount
 * carrying discount_amount.
 */
package com.welvovan.paper.sync;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvovan.paper.NewsPaper.Utility;

import java.io.Serializable;

public class PaymentAtServer implements Serializable {
    private int customer_id;
    private double payment_amount;
    private String payment_mode;
    private String record_timestamp;
    private String source_name;
    private double paid_amount;
    private double discount_amount;
    private String image_url;
    private String comment;
    /**
     * Local row id, read from and written back to the _id column.
     */
    private int local_id;

    public int getLocal_id() {
        return local_id;
    }

    public void setLocal_id(int local_id) {
        this.local_id = local_id;
    }

    public PaymentAtServer(int customer_id, double payment_amount, String payment_mode, String record_timestamp, String source_name, double paid_amount, double discount_amount, String image_url, String comment,int local_id) {
        this.customer_id = customer_id;
        this.payment_amount = payment_amount;
        this.payment_mode = payment_mode;
        this.record_timestamp = record_timestamp;
        this.source_name = source_name;
        this.paid_amount = paid_amount;
        this.discount_amount = discount_amount;
        this.image_url = image_url;
        this.comment = comment;
        this.local_id = local_id;
    }

    public PaymentAtServer() {
    }

    /**
     * The cursor must already be on a row. Each column is looked up by name, and a missing one
     * makes getColumnIndexOrThrow throw IllegalArgumentException. source_name is not read from the
     * row and is always set to the empty string.
     */
    public static PaymentAtServer fromCursor(Cursor cursor) {

        String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("record_timestamp"));
        int customer_id = cursor.getInt(cursor.getColumnIndexOrThrow("customer_id"));
        int local_id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        double payment_amount = cursor.getDouble(cursor.getColumnIndexOrThrow("payment_amount"));
        String payment_mode = cursor.getString(cursor.getColumnIndexOrThrow("mode"));

        double paid_amount = cursor.getDouble(cursor.getColumnIndexOrThrow("paid_amount"));
        double discount_amount = cursor.getDouble(cursor.getColumnIndexOrThrow("discount"));
        String image_url = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
        String comment = cursor.getString(cursor.getColumnIndexOrThrow("comment"));

        PaymentAtServer paymentAtServer = new PaymentAtServer(customer_id,payment_amount,payment_mode,timestamp,"",paid_amount,discount_amount,image_url,comment,local_id);
        return paymentAtServer;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    /**
     * Puts _id from local_id, so the written row carries that id. addition_source is always
     * Utility.SERVER, whatever the record held, and source_name is written as held, which is the
     * empty string for objects built by fromCursor.
     */
    public ContentValues getContentValues()
    {
        ContentValues cv = new ContentValues();
        cv.put("_id",local_id);
        cv.put("customer_id",customer_id);
        cv.put("payment_amount",payment_amount);
        cv.put("mode",payment_mode);
        cv.put("record_timestamp",record_timestamp);
        cv.put("addition_source", Utility.SERVER);
        cv.put("source_name",source_name);

        cv.put("paid_amount",paid_amount);
        cv.put("discount",discount_amount);
        cv.put("comment",comment);
        cv.put("image_url",image_url);

        return cv;
    }
}
