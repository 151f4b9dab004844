/*
 * Holds one status code for JSON, with Gson mapping the key status_code onto the statusCode field.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Restore {
    /**
     * Boxed Integer, so it stays null when no status_code value is read.
     */
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @SerializedName("message")
    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

}
