/*
 * Gson target for a stats reply whose JSON object "total_list" holds five numeric totals. The
 * outer class only wraps that object, and getData and setData read and write it under a different
 * name than the JSON key.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentStatsResoponse {
    @SerializedName("total_list")
    @Expose
    private Total_list total_list = null;

    public Total_list getData() {
        return total_list;
    }

    public void setData(Total_list total_list) {
        this.total_list = total_list;
    }

    public class Total_list {
        @SerializedName("total_pending")
        @Expose
        private float total_pending;
        @SerializedName("total_payments")
        @Expose
        private Float total_payments;
        @SerializedName("total_paid")
        @Expose
        private Float total_paid;
        @SerializedName("total_discount")
        @Expose
        private Float total_discount;
        @SerializedName("total_count")
        @Expose
        private Float total_count;

        public float getTotal_pending() {
            return total_pending;
        }

        public void setTotal_pending(float total_pending) {
            this.total_pending = total_pending;
        }

        public Float getTotal_payments() {
            return total_payments;
        }

        public void setTotal_payments(Float total_payments) {
            this.total_payments = total_payments;
        }

        public Float getTotal_paid() {
            return total_paid;
        }

        public void setTotal_paid(Float total_paid) {
            this.total_paid = total_paid;
        }

        public Float getTotal_discount() {
            return total_discount;
        }

        public void setTotal_discount(Float total_discount) {
            this.total_discount = total_discount;
        }

        public Float getTotal_count() {
            return total_count;
        }

        public void setTotal_count(Float total_count) {
            this.total_count = total_count;
        }

    }
}
