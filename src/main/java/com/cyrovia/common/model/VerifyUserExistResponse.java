package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyUserExistResponse {
    @SerializedName("status_code")
    @Expose
    private int statusCode;
    private Message message;

    public int getStatusCode() {
        return statusCode;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * The signup reply carries the account in message: id, name and role_name (0 for a new user).
     */
    public static class Message {
        private int id;
        private String name;
        private int role_name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getRoleName() {
            return role_name;
        }
    }
}
