/*
 * Pairs a date string with an open flag, both set by the constructor and changeable through
 * setters.
 */
package com.cyrovia.common.model;

public class DateData {

    String dates;
    /**
     * Package-private, so classes in this package can also toggle it directly without calling
     * setOpen.
     */
    boolean open;

    public DateData(String dates, boolean open) {
        this.dates = dates;
        this.open = open;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
