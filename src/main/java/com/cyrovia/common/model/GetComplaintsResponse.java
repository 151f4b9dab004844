/*
 * Holds one page of customer complaints: the list under data and lastPage for paging. Each
 * Complaints entry carries contact details, the message, a status string, the customer id and an
 * agent id. message, status and agent_id also have setters, so an entry can be changed in place.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of customer complaints.
 */
public class GetComplaintsResponse {
    private List<Complaints> data;
    @SerializedName("last_page")
    @Expose
    private int lastPage;

    public List<Complaints> getData() {
        return data;
    }

    public int getLastPage() {
        return lastPage;
    }

    public static class Complaints {
        private int id;
        private String name;
        /**
         * customer_no is a String and separate from the int customerId, so don't use one in place
         * of the other.
         */
        private String customer_no;
        private String email;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        private String message;
        /**
         * Kept as a String, so compare it with equals rather than with ==.
         */
        private String status;
        private String billing_address;
        @SerializedName("customer_id")
        @Expose
        private int customerId;
        /**
         * A plain int, so a null or absent value leaves 0 and cannot be told apart from an
         * explicit 0.
         */
        private int agent_id;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCustomer_no() {
            return customer_no;
        }

        public String getEmail() {
            return email;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getMessage() {
            return message;
        }

        public String getStatus() {
            return status;
        }

        public String getBilling_address() {
            return billing_address;
        }

        public int getCustomerId() {
            return customerId;
        }

        public int getAgent_id() {
            return agent_id;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setAgent_id(int agent_id) {
            this.agent_id = agent_id;
        }
    }
}
