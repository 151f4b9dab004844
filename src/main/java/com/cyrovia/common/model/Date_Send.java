/*
 * Carries a pair of dates as strings, set together through the second constructor or left null by
 * the no-argument one.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class Date_Send implements Serializable {
    private String from_date;
    private String to_date;

    public Date_Send() {
    }

    public Date_Send(String from_date, String to_date) {
        this.from_date = from_date;
        this.to_date = to_date;
    }
}
