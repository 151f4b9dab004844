/*
 * Response to a payment insert: a max_version and a list pairing each customer_id with its
 * UpdateGenralResponse; only max_version has a getter.
 */
package com.cyrovia.common.model;

import java.io.Serializable;
import java.util.List;

public class PaymentInsertGeneralResponse implements Serializable {
    private int max_version;
    private List<responseObject> response;

    public int getMax_version() {
        return max_version;
    }

    private class responseObject {
        int customer_id;
        UpdateGenralResponse res;
    }
}
