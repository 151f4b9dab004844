package com.cyrovia.common.model;

/**
 * One office timing entry; the app only passes the list on.
 */
public class OfficeTimingModel {
}
