/*
 * Wraps one DaTa value in its data field, which is null until set.
 */
package com.cyrovia.common.model;

public class Payment {

    private DaTa data;

    public DaTa getData() {
        return data;
    }

    public void setData(DaTa data) {
        this.data = data;
    }

}
