/*
 * Gson model of one page of agent activities, with the filter names offered and the page numbers
 * that let a caller tell whether more pages remain.
 */
package com.cyrovia.common.model.AgentActivity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of agent activities.
 */
public class AgentActivityResponse {
    private List<AgentActivity> data;
    private List<String> filters;
    @SerializedName("current_page")
    @Expose
    private int currentPage;
    /**
     * When currentPage reaches lastPage, no later page exists to ask for.
     */
    @SerializedName("last_page")
    @Expose
    private int lastPage;

    public List<AgentActivity> getData() {
        return data;
    }

    public List<String> getFilters() {
        return filters;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }
}
