/*
 * Holds the server time as a raw string; nothing here parses it.
 */
package com.cyrovia.common.model;

public class UserPlan {
    private String server_time;

    public String getServer_time() {
        return server_time;
    }
}
