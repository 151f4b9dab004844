/*
 * Gson target pairing max_version with a nested Response object. toString embeds the response
 * through its own toString, so for maxVersion 5 and no response it gives RenewResponse{max_version
 * = '5',response = 'null'}.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.SerializedName;

public class RenewResponse {

    @SerializedName("max_version")
    private int maxVersion;

    @SerializedName("response")
    private Response response;

    public int getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "RenewResponse{" +
                "max_version = '" + maxVersion + '\'' +
                ",response = '" + response + '\'' +
                "}";
    }
}
