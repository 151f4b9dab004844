/*
 * Holds one page of expenses together with per-category totals and paging details. Comparing
 * currentPage with lastPage tells a caller whether more pages remain. totalAmount and rangeAmount
 * are boxed Doubles, so a key that is absent stays null instead of becoming 0.
 */
package com.cyrovia.common.model.ExpenseIndex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of expenses with the category totals.
 */
public class ExpenseIndexResponse {
    private List<ExpenseServer> data;
    private List<Data> categories;
    @SerializedName("current_page")
    @Expose
    private int currentPage;
    @SerializedName("last_page")
    @Expose
    private int lastPage;
    @SerializedName("total_amount")
    @Expose
    private Double totalAmount;
    @SerializedName("range_amount")
    @Expose
    private Double rangeAmount;

    public List<ExpenseServer> getData() {
        return data;
    }

    public List<Data> getCategories() {
        return categories;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public Double getRangeAmount() {
        return rangeAmount;
    }

    /**
     * A category with its total; isflag marks the selected filter.
     */
    public static class Data {
        private String category;
        private double amount;
        /**
         * Defaults to false for every decoded category and changes only through setIsflag.
         */
        private boolean isflag;

        public String getCategory() {
            return category;
        }

        public double getAmount() {
            return amount;
        }

        /**
         * The getter name is built from the field name isflag, which is why the prefix appears
         * twice.
         */
        public boolean isIsflag() {
            return isflag;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setIsflag(boolean isflag) {
            this.isflag = isflag;
        }
    }
}
