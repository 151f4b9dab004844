/*
 * Wraps a list of ObjDate entries under data; the list is null until set.
 */
package com.cyrovia.common.model;

import java.util.List;

public class ListObj {
    private List<ObjDate> data;

    public List<ObjDate> getData() {
        return data;
    }

    public void setData(List<ObjDate> data) {
        this.data = data;
    }
}
