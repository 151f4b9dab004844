/*
 * Same data list as SummaryDetailResponse; it adds no fields or methods.
 */
package com.cyrovia.common.model;

import com.cyrovia.common.model.SummaryDetail.SummaryDetailResponse;

public class SummaryDetailResponseFollow extends SummaryDetailResponse {
}
