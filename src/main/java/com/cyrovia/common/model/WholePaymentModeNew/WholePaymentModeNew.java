package com.cyrovia.common.model.WholePaymentModeNew;

import java.util.List;

/**
 * Payments per day, area and payment mode.
 */
public class WholePaymentModeNew {
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
