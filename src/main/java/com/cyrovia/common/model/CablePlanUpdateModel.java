/*
 * Holds one plan's id, name, base rate, additional rate, a rate change date kept as text and an
 * integer rate-change flag, as a mutable serializable value. The constructor sets every field and
 * each has a getter and setter, so an instance can be built whole and then adjusted field by
 * field.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class CablePlanUpdateModel implements Serializable {
    private int id;
    private int rate;
    private int additional_rate;
    /**
     * Kept as a plain String, so no date format is parsed or checked here.
     */
    private String rate_change_date;
    private String name;
    /**
     * Stored as an int rather than a boolean, so any integer is accepted and no values are
     * checked.
     */
    private int is_rate_change;

    public CablePlanUpdateModel(int id, int rate, int additional_rate, String rate_change_date, String name, int is_rate_change) {
        this.id = id;
        this.rate = rate;
        this.additional_rate = additional_rate;
        this.rate_change_date = rate_change_date;
        this.name = name;
        this.is_rate_change = is_rate_change;
    }

    public int getIs_rate_change() {
        return is_rate_change;
    }

    public void setIs_rate_change(int is_rate_change) {
        this.is_rate_change = is_rate_change;
    }

    @Override
    public String toString() {
        // Wraps the two String fields in single quotes, so an empty value shows as name='' and a
        // null one as name='null'.
        return "CablePlanUpdateModel{" +
                "id=" + id +
                ", rate=" + rate +
                ", additional_rate=" + additional_rate +
                ", rate_change_date='" + rate_change_date + '\'' +
                ", name='" + name + '\'' +
                ", is_rate_change=" + is_rate_change +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getAdditional_rate() {
        return additional_rate;
    }

    public void setAdditional_rate(int additional_rate) {
        this.additional_rate = additional_rate;
    }

    public String getRate_change_date() {
        return rate_change_date;
    }

    public void setRate_change_date(String rate_change_date) {
        this.rate_change_date = rate_change_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
