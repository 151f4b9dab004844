/*
 * Mutable row that pairs a name, an area and a product with a quantity and the customer Items of
 * AreaStatsResoponse. Every field has a setter, so rows can be built on the device.
 */
package com.cyrovia.common.model;

import java.util.ArrayList;

/**
 * A row of the area-wise subscription list.
 */
public class AreaSubscription {
    private String name;
    private String areaName;
    private String product_name;
    private double qty;
    private ArrayList<AreaStatsResoponse.Items> items;

    public String getName() {
        return name;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getProduct_name() {
        return product_name;
    }

    public double getQty() {
        return qty;
    }

    /**
     * Gives back the stored list itself, so changes made by the caller show up in this row.
     */
    public ArrayList<AreaStatsResoponse.Items> getItems() {
        return items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setItems(ArrayList<AreaStatsResoponse.Items> items) {
        this.items = items;
    }
}
