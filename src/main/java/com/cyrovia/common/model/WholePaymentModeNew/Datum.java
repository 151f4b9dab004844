/*
 * Top level of a three-level payment report. Each Datum is a day holding Datum_ rows per area, and
 * each of those holds Datum__ rows per mode.
 */
package com.cyrovia.common.model.WholePaymentModeNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The payments of one day, per area.
 */
public class Datum {
    /**
     * The day is kept as a raw string; nothing here parses it.
     */
    private String date;
    private List<Datum_> data;
    /**
     * The day totals are boxed Doubles, so each is null if its key is absent. Nothing here checks
     * that they equal the sum of the area rows.
     */
    @SerializedName("total_paid")
    @Expose
    private Double totalPaid;
    @SerializedName("total_discount")
    @Expose
    private Double totalDiscount;
    @SerializedName("total_payments")
    @Expose
    private Double totalPayments;

    public String getDate() {
        return date;
    }

    public List<Datum_> getData() {
        return data;
    }

    public Double getTotalPaid() {
        return totalPaid;
    }

    public Double getTotalDiscount() {
        return totalDiscount;
    }

    public Double getTotalPayments() {
        return totalPayments;
    }
}
