/*
 * Wraps a list of AgentModel under data and returns it through getData.
 */
package com.cyrovia.common.model;

import java.util.List;

public class GetAgentResponse {
    private List<AgentModel> data;

    public List<AgentModel> getData() {
        return data;
    }
}
