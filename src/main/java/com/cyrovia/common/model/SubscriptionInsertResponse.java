/*
 * Holds a Meta object plus a list of per-item results, each pairing an UpdateGenralResponse with a
 * customer id and a product id.
 */
package com.cyrovia.common.model;

import java.io.Serializable;
import java.util.List;

public class SubscriptionInsertResponse implements Serializable {
    private Meta meta;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    /**
     * Private inner class, so only this class can name it.
     */
    private class responseObject{
        UpdateGenralResponse res;
        int customer_id;
        int product_id;
    }
    List<responseObject> response;
}
