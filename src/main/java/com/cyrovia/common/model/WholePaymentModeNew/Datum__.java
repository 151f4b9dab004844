/*
 * Leaf row with boxed fields, so amount and count are null, not 0, when the reply omits them.
 */
package com.cyrovia.common.model.WholePaymentModeNew;

/**
 * The payments of one mode.
 */
public class Datum__ {
    private String mode;
    private Double amount;
    private Integer count;

    public String getMode() {
        return mode;
    }

    public Double getAmount() {
        return amount;
    }

    public Integer getCount() {
        return count;
    }
}
