/*
 * Response wrapper holding a status code, a message and a list of CustomerStatusResponse entries,
 * readable only through getters.
 */
package com.cyrovia.common.model;

import java.util.List;

public class HolidayData {

    int status_code;
    String message;
    List<CustomerStatusResponse> data;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public List<CustomerStatusResponse> getData() {
        return data;
    }
}
