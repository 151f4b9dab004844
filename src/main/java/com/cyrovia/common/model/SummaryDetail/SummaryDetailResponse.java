package com.cyrovia.common.model.SummaryDetail;

import java.util.List;

/**
 * Customer rows of a summary card, for SummaryDetailAdapter.
 */
public class SummaryDetailResponse {
    private List<SummaryDetail> data;

    public List<SummaryDetail> getData() {
        return data;
    }
}
