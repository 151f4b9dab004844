/*
 * Read-only row model: the fields are filled from the reply and exposed through getters, with no
 * setters and no logic.
 */
package com.cyrovia.common.model.SummaryDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A customer row of a summary detail list.
 */
public class SummaryDetail {
    private int id;
    private String name;
    /**
     * Fields without SerializedName take their JSON key from the field name itself, which is why
     * these fields and their getters keep snake_case.
     */
    private double balance_amount;
    private double bill_amount;
    /**
     * This is a boxed Double, unlike the primitive amounts, so a missing or null paid_amount stays
     * null instead of 0. Callers of getPaidAmount must check for null before unboxing.
     */
    @SerializedName("paid_amount")
    @Expose
    private Double paidAmount;
    private double last_payment_amount;
    @SerializedName("collected_by")
    @Expose
    private String collectedBy;
    private String generated_by;
    /**
     * generated_on and the record timestamp stay plain strings; no date parsing happens here.
     */
    private String generated_on;
    @SerializedName("record_timestamp")
    @Expose
    private String recordTimestamp;
    private String follow_up_comments;
    private int total;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getBalance_amount() {
        return balance_amount;
    }

    public double getBill_amount() {
        return bill_amount;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public double getLast_payment_amount() {
        return last_payment_amount;
    }

    public String getCollectedBy() {
        return collectedBy;
    }

    public String getGenerated_by() {
        return generated_by;
    }

    public String getGenerated_on() {
        return generated_on;
    }

    public String getRecordTimestamp() {
        return recordTimestamp;
    }

    public String getFollow_up_comments() {
        return follow_up_comments;
    }

    public int getTotal() {
        return total;
    }
}
