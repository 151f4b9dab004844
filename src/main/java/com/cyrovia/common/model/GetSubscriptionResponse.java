package com.cyrovia.common.model;

public class GetSubscriptionResponse {

    /**
     * A subscribed product, with the members of GetAllSubscriptionResponse.
     */
    public static class Product extends GetAllSubscriptionResponse {
    }
}
