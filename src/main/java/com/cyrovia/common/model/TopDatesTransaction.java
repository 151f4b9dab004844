/*
 * Combines a list of date strings with a TopTotal summary and a TotalTransactions object, each
 * behind a getter and a setter.
 */
package com.cyrovia.common.model;

import java.util.List;

public class TopDatesTransaction {

    private List<String> dates;
    private TopTotal topTotal;
    private TotalTransactions totalTransactions;

    public List<String> getDates() {
        return dates;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    /**
     * The accessors for topTotal are named getTotalTop and setTotalTop, the same names
     * TotalTopAndTransactions uses, but here they take TopTotal.
     */
    public TopTotal getTotalTop() {
        return topTotal;
    }

    public void setTotalTop(TopTotal topTotal) {
        this.topTotal = topTotal;
    }

    public TotalTransactions getTotalTransactions() {
        return totalTransactions;
    }

    public void setTotalTransactions(TotalTransactions totalTransactions) {
        this.totalTransactions = totalTransactions;
    }





}
