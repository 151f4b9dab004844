/*
 * Reply holding only a status code, which Gson reads from status_code; it is 0 when absent.
 */
package com.cyrovia.common.model.UploadImageResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadImageResponse {
    @SerializedName("status_code")
    @Expose
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
