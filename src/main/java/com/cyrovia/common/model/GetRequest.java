/*
 * Request body carrying only a version number, written under the JSON key version_number; it has
 * no getter.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.SerializedName;

public class GetRequest {

    public GetRequest(int version_number) {
        this.version_number = version_number;
    }

    @SerializedName("version_number")
    private int version_number;
}
