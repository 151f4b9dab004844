package com.cyrovia.common.model;

import com.welvovan.paper.sync.ProductExpandData;

/**
 * A product offered for subscription: a ProductExpandData built from a product row.
 */
public class productData extends ProductExpandData {

    public productData(int id, String productName, int isBouquet, double price) {
        super(id, productName, isBouquet, price, 0);
    }

    public productData(int id, String productName, int isBouquet, double price, int serverId, double qty) {
        super(id, productName, isBouquet, price, serverId);
        setQuantity((float) qty);
    }
}
