/*
 * Totals object read from mode_total: paid, discount, payments and count, each under a snake_case
 * key mapped by SerializedName.
 */
package com.cyrovia.common.model.WholePaymentModeNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModeTotal {
    /**
     * All four fields are boxed, so a missing key gives null. Auto-unboxing a null Double or
     * Integer into a primitive throws a NullPointerException.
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
    @SerializedName("total_count")
    @Expose
    private Integer totalCount;

    public Double getTotalPaid() {
        return totalPaid;
    }

    public Double getTotalDiscount() {
        return totalDiscount;
    }

    public Double getTotalPayments() {
        return totalPayments;
    }

    public Integer getTotalCount() {
        return totalCount;
    }
}
