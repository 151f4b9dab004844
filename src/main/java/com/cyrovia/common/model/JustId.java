/*
 * Holds one int id. Its accessors are named getProduct_id and setProduct_id, but they read and
 * write the field id.
 */
package com.cyrovia.common.model;

public class JustId {
    private int id;

    public JustId() {
    }

    public JustId(int id) {
        this.id = id;
    }

    public int getProduct_id() {
        return id;
    }

    public void setProduct_id(int product_id) {
        this.id = product_id;
    }

}
