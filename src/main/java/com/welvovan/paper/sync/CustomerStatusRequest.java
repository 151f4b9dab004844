package com.welvovan.paper.sync;

import java.io.Serializable;

/**
 * A new customer and the date its subscriptions start.
 */
public class CustomerStatusRequest implements Serializable {
    private int cid;
    private String start_date;

    public CustomerStatusRequest(int cid, String start_date) {
        this.cid = cid;
        this.start_date = start_date;
    }

    public int getCid() {
        return cid;
    }

    public String getStart_date() {
        return start_date;
    }
}
