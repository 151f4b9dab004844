/*
 * Request body holding a single product_id; the no-argument constructor leaves it at 0.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class ProductIDRequest implements Serializable {

    private int product_id;
    public ProductIDRequest(int value) {
        this.product_id = value;
    }

    public ProductIDRequest() {
    }

}
