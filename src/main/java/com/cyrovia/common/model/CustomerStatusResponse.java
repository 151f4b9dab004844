/*
 * Gson-mapped status period made of start and end strings and an int active_yn value. Equality and
 * hashing look at the start string only, compared without regard to case, so two instances with
 * the same start but different end or activeYn count as equal.
 */
package com.cyrovia.common.model;

import com.cyrovia.common.util.IgnoreCase;
import com.google.gson.annotations.SerializedName;

public class CustomerStatusResponse {

    @SerializedName("start")
    private String start;
    @SerializedName("end")
    private String end;
    @SerializedName("active_yn")
    private int activeYn;

    /**
     * Sets only start, leaving end null and activeYn 0. That is enough to act as a key for equals.
     */
    public CustomerStatusResponse(String start) {
        this.start = start;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getActiveYn() {
        return activeYn;
    }

    public void setActiveYn(int activeYn) {
        this.activeYn = activeYn;
    }

    @Override
    public String toString() {
        return
                "CustomerStatusResponse{" +
                        "start = '" + start + '\'' +
                        ",end = '" + end + '\'' +
                        ",active_yn = '" + activeYn + '\'' +
                        "}";
    }

    @Override
    public int hashCode() {
        // Hashes only start, through IgnoreCase.hash, because equals also compares only start.
        return IgnoreCase.hash(start);
    }

    @Override
    public boolean equals(Object obj) {
        // For example, "Mon" equals "MON" whatever end and activeYn hold. The cast and the
        // dereference of start require a non-null CustomerStatusResponse argument and a non-null
        // start on this object.
        return start.equalsIgnoreCase(((CustomerStatusResponse) obj).start);
    }


}
