package com.welvovan.paper.sync;

import com.cyrovia.common.model.Meta;

import java.util.List;

/**
 * Body returned by the product fetch and upload calls in ProductServerSync. deleted holds server ids.
 */
public class ProductDescGetResponse {
    private List<ProductAtServer> products;
    private Meta meta;
    private int[] deleted;

    public List<ProductAtServer> getProducts() {
        return products;
    }

    public Meta getMeta() {
        return meta;
    }

    public int[] getDeleted() {
        return deleted;
    }
}
