/*
 * One expense: id, amount, category, comment, date string and image URL. It also has header and
 * showTime fields, which the app sets itself so that the same type can stand for the date heading
 * rows in a list. amount is a boxed Double and may be null.
 */
package com.cyrovia.common.model.ExpenseIndex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An expense. header and showTime belong to the date rows the list inserts.
 */
public class ExpenseServer {
    private int id;
    private Double amount;
    private String category;
    private String comment;
    private String date;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    private boolean header;
    private String showTime;

    public int getId() {
        return id;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isHeader() {
        return header;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Defaults to false, so every decoded expense counts as a normal row unless this is set.
     */
    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
}
