/*
 * Gson target for invite statistics: a status code plus a nested Data object with the referrer
 * user count and the paid user count. Both levels use boxed Integer, so a key missing from the
 * JSON reads back as null rather than 0. Callers must check for null before unboxing.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InviteStatResponse {
    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public InviteStatResponse() {
    }

    public InviteStatResponse(Data data, Integer statusCode) {
        super();
        this.data = data;
        this.statusCode = statusCode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Data is a non-static inner class, so code outside the outer class needs an
     * InviteStatResponse instance to construct it, as in response.new Data(3, 1).
     */
    public class Data {

        @SerializedName("referrer_user_count")
        @Expose
        private Integer referrerUserCount;
        @SerializedName("paid_user_count")
        @Expose
        private Integer paidUserCount;

        public Data() {
        }

        public Data(Integer referrerUserCount, Integer paidUserCount) {
            super();
            this.referrerUserCount = referrerUserCount;
            this.paidUserCount = paidUserCount;
        }

        public Integer getReferrerUserCount() {
            return referrerUserCount;
        }

        public void setReferrerUserCount(Integer referrerUserCount) {
            this.referrerUserCount = referrerUserCount;
        }

        public Integer getPaidUserCount() {
            return paidUserCount;
        }

        public void setPaidUserCount(Integer paidUserCount) {
            this.paidUserCount = paidUserCount;
        }

    }
}
