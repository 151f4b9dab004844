/*
 * Same fields as SummaryDetailRequest; it adds no fields or methods.
 */
package com.cyrovia.common.model.SummaryDetail;

public class AgentSummaryDetailRequest extends SummaryDetailRequest {
}
