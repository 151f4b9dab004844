/*
 * Combines a list of date strings with a TotalTop summary and a TotalTransactions object, each
 * behind a getter and a setter.
 */
package com.cyrovia.common.model;

import java.util.List;

public class TotalTopAndTransactions {

    private List<String> dates;
    private TotalTop totalTop;
    private TotalTransactions totalTransactions;

    public List<String> getDates() {
        return dates;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    /**
     * Has the same accessor names as in TopDatesTransaction but is typed to TotalTop, so the two
     * wrappers cannot be swapped.
     */
    public TotalTop getTotalTop() {
        return totalTop;
    }

    public void setTotalTop(TotalTop totalTop) {
        this.totalTop = totalTop;
    }

    public TotalTransactions getTotalTransactions() {
        return totalTransactions;
    }

    public void setTotalTransactions(TotalTransactions totalTransactions) {
        this.totalTransactions = totalTransactions;
    }


}
