package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the agent store and update calls; data is the saved agent.
 */
public class AddAgentResponse {
    @SerializedName("status_code")
    @Expose
    private int statusCode;
    private String message;
    private AgentModel data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public AgentModel getData() {
        return data;
    }
}
