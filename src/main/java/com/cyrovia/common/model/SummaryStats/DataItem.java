/*
 * Dashboard figure read from a reply. In code, the only way to set a field is the category
 * constructor.
 */
package com.cyrovia.common.model.SummaryStats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A dashboard figure; one made from a category alone is that category's header.
 */
public class DataItem {
    private int id;
    private String name;
    private String category;
    /**
     * A boxed Double, so a missing stat stays null rather than 0.
     */
    private Double stat;
    @SerializedName("stat_type")
    @Expose
    private int statType;
    /**
     * An untyped Object, so the shape of des in the JSON is left to whoever reads it.
     */
    private Object des;
    @SerializedName("summary_type")
    @Expose
    private int summaryType;
    private String action;

    /**
     * A header item built here has only category set. Its id and int fields are 0, and its other
     * references are null.
     */
    public DataItem(String category) {
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public Double getStat() {
        return stat;
    }

    public int getStatType() {
        return statType;
    }

    public Object getDes() {
        return des;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public String getAction() {
        return action;
    }
}
