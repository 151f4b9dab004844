/*
 * Gson model of one activity log entry: a message, a numeric type and a timestamp kept as the text
 * read from record_timestamp.
 */
package com.cyrovia.common.model.AgentActivity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of an agent's activity log.
 */
public class AgentActivity {
    private String message;
    private int type;
    @SerializedName("record_timestamp")
    @Expose
    private String recordTimestamp;

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public String getRecordTimestamp() {
        return recordTimestamp;
    }
}
