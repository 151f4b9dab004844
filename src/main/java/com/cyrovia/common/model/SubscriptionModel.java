/*
 * Read-only record of one subscription: an id, start and end strings, an active value, a title and
 * a quantity, all set in the constructor.
 */
package com.cyrovia.common.model;

public class SubscriptionModel {

    private Integer id;
    private String start;
    private String end;
    /**
     * Boxed Integer, so it can be null; unboxing a null into an int would throw a
     * NullPointerException.
     */
    private Integer activeYn;
    private String title;

    public SubscriptionModel(Integer id, String start, String end, Integer activeYn, String title, Float qty) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.activeYn = activeYn;
        this.title = title;
        this.qty = qty;
    }

    /**
     * Declared after the constructor but still assigned by it; as a Float it may be null.
     */
    private Float qty;

    public Integer getId() {
        return id;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public Integer getActiveYn() {
        return activeYn;
    }

    public String getTitle() {
        return title;
    }

    public Float getQty() {
        return qty;
    }
}
