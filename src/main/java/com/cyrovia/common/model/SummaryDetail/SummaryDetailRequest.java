/*
 * Write-only request body: setters fill it and nothing here reads it back. Serializable lets Java
 * serialization copy it whole.
 */
package com.cyrovia.common.model.SummaryDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Which summary detail to show (id) for which dates; download 1 asks for a file.
 */
public class SummaryDetailRequest implements Serializable {
    private int id;
    /**
     * Sent as from_date. Dates are plain strings, and no format or order against toDate is checked
     * here.
     */
    @SerializedName("from_date")
    @Expose
    private String fromDate;
    @SerializedName("to_date")
    @Expose
    private String toDate;
    /**
     * A primitive int, so it stays 0 when setDownload is never called.
     */
    private int download;

    public void setId(int id) {
        this.id = id;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setDownload(int download) {
        this.download = download;
    }
}
