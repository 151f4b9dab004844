package com.cyrovia.common.model;

/**
 * Server ids of the products to delete.
 */
public class MultipleProducts {
    private int[] ids;

    public void setIds(int[] ids) {
        this.ids = ids;
    }
}
