/*
 * Holds the customer and product ids for a delete request, set once in the constructor, with no
 * getters.
 */
package com.cyrovia.common.model;

public class SubscriptionDeleteRequest {

    private int customer_id;

    private int product_id ;

    public SubscriptionDeleteRequest(int customer_id, int productId) {
        this.customer_id = customer_id;
        this.product_id = productId;
    }
}
