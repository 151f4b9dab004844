package com.cyrovia.common.model.SummaryDetail;

import java.util.List;

/**
 * Customers with a balance, for SummaryDetailOutStandingAdapter.
 */
public class SummaryDetailOutstandingResponse {
    private List<SummaryDetailItem> data;

    public List<SummaryDetailItem> getData() {
        return data;
    }
}
