/*
 * Wraps the list of dashboard DataItem figures held under the key data.
 */
package com.cyrovia.common.model.SummaryStats;

import java.util.List;

public class SummaryNewResponse {
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }
}
