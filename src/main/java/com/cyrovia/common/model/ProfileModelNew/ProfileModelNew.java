package com.cyrovia.common.model.ProfileModelNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the profile fetch: the profile in data and the profile version in meta.
 */
public class ProfileModelNew {
    private Data data;
    private Meta meta;

    public Data getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        @SerializedName("max_version")
        @Expose
        private int maxVersion;

        public int getMaxVersion() {
            return maxVersion;
        }
    }
}
