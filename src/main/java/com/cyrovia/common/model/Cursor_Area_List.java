/*
 * Read-only triple of area, product and subscription strings, set by the constructor and read
 * through getters. No field is checked, so any of them may be null.
 */
package com.cyrovia.common.model;

public class Cursor_Area_List {

    private String area;
    private String product;
    private String subscription;

    public Cursor_Area_List(String area, String product, String subscription) {
        this.area = area;
        this.product = product;
        this.subscription = subscription;
    }

    public String getArea() {
        return area;
    }

    public String getProduct() {
        return product;
    }

    public String getSubscription() {
        return subscription;
    }

}
