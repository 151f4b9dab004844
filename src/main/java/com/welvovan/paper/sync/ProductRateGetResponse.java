package com.welvovan.paper.sync;

import com.cyrovia.common.model.Meta;

import java.util.List;

/**
 * Body returned by the product rate fetch in ProductServerSync.
 */
public class ProductRateGetResponse {
    private List<ProductRateAtServer> rates;
    private Meta meta;

    public List<ProductRateAtServer> getRates() {
        return rates;
    }

    public Meta getMeta() {
        return meta;
    }
}
