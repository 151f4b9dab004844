/*
 * Holds one expense entry: server-side ids, item, comment, a date string and an amount, plus an
 * image URL and a month label in the five-argument form. The id-based constructor never sets
 * month, so getMonth returns null for objects built that way.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class ExpenseModel implements Serializable {

    private int id;
    private int server_id;
    private String item;
    private String comment;
    private String date;
    private Float amount;
    private String image_url;
    private String month;

    public ExpenseModel(int id, int server_id, String item, String comment, String date, Float amount) {
        this.id = id;
        this.server_id = server_id;
        this.item = item;
        this.comment = comment;
        this.date = date;
        this.amount = amount;
    }

    public ExpenseModel(String item, String comment, String date, Float amount,String image_url) {
        this.item = item;
        this.comment = comment;
        this.date = date;
        this.amount = amount;
        this.image_url = image_url;
        // The date is first read through DateGeneral.getDateFromDbDateTime. If that throws any
        // exception, the catch takes month from setFromDbDate via getGenralDate instead. An
        // exception thrown there is not caught and escapes the constructor.
        try {
            DateGeneral dateGeneral = DateGeneral.getDateFromDbDateTime(date);
            month = dateGeneral.getMonthString() ;
        } catch(Exception e) {
            month = getGenralDate().getMonthString();
        }
    }

    public String getMonth() {
        return month;
    }
    public int getId() {
        return id;
    }

    public int getServer_id() {
        return server_id;
    }

    public String getItem() {
        return item;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public Float getAmount() {
        return amount;
    }

    /**
     * Builds a fresh DateGeneral from the stored date string; it is called only from the
     * constructor's fallback path.
     */
    private DateGeneral getGenralDate() {
        DateGeneral dateGeneral = new DateGeneral();
        dateGeneral.setFromDbDate(date);
        return dateGeneral;
    }
}
