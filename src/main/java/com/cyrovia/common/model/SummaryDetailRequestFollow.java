/*
 * Same fields as SummaryDetailRequest; it adds no fields or methods.
 */
package com.cyrovia.common.model;

import com.cyrovia.common.model.SummaryDetail.SummaryDetailRequest;

public class SummaryDetailRequestFollow extends SummaryDetailRequest {
}
