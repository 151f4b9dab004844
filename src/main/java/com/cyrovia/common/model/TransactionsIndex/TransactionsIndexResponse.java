/*
 * One page of a paged list. data holds that page's rows, and lastPage gives the number of the
 * final page.
 */
package com.cyrovia.common.model.TransactionsIndex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of online transactions with totals.
 */
public class TransactionsIndexResponse {
    private List<Transactions> data;
    /**
     * The JSON key is spelt total_recieved, and the field and getter keep that spelling. Both
     * totals are boxed, so an absent key gives null.
     */
    @SerializedName("total_recieved")
    @Expose
    private Double totalRecieved;
    @SerializedName("total_transferred")
    @Expose
    private Double totalTransferred;
    /**
     * An int, so it reads as 0 when the key is absent.
     */
    @SerializedName("last_page")
    @Expose
    private int lastPage;
    private String message;

    public List<Transactions> getData() {
        return data;
    }

    public Double getTotalRecieved() {
        return totalRecieved;
    }

    public Double getTotalTransferred() {
        return totalTransferred;
    }

    public int getLastPage() {
        return lastPage;
    }

    public String getMessage() {
        return message;
    }
}
