/*
 * Filter sent for the agent activity list. Only search can be read back; the other fields are
 * filled through setters and leave by serialization. agent_id, from_date and to_date use
 * snake_case JSON names, and the rest keep their field names.
 */
package com.cyrovia.common.model.AgentActivity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Filter of the agent activity list and of its download.
 */
public class AgentActivityRequest implements Serializable {
    private String search;
    private String filter;
    /**
     * Integer rather than int, so it can stay null. Gson leaves null fields out by default.
     */
    @SerializedName("agent_id")
    @Expose
    private Integer agentId;
    @SerializedName("from_date")
    @Expose
    private String fromDate;
    @SerializedName("to_date")
    @Expose
    private String toDate;
    /**
     * An int flag set by the caller, sent as a number whatever its value.
     */
    private int download;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setDownload(int download) {
        this.download = download;
    }
}
