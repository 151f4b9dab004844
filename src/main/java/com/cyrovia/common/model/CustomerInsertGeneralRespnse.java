/*
 * Response shape with a max_version number and a list of entries, each pairing an
 * UpdateGenralResponse with a customer_id.
 */
package com.cyrovia.common.model;

import java.io.Serializable;
import java.util.List;

public class CustomerInsertGeneralRespnse implements Serializable {
    int max_version;
    List<responseObject> response;


    /**
     * Has no accessors, so only reflection can fill or read these fields.
     */
    private class responseObject {
       UpdateGenralResponse res;
       int customer_id;


    }
}
