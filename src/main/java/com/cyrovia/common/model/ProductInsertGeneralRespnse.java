/*
 * Response to a product insert: a max_version and a list pairing each product_id with an
 * UpdateGenralResponse, with no accessors.
 */
package com.cyrovia.common.model;

import java.io.Serializable;
import java.util.List;

public class ProductInsertGeneralRespnse implements Serializable {
    int max_version;
    List<responseObject> response;

    private class responseObject {
        int product_id;
        UpdateGenralResponse res;
    }
}
