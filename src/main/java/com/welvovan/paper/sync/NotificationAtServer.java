/*
 * Holds one server notification, its type, message and two timestamps, plus two display fields
 * that the list sets itself. header defaults to false, so an item counts as a plain notification
 * until setHeader marks it.
 */
package com.welvovan.paper.sync;

/**
 * A notification from the server. header and showTime belong to the date rows the list inserts.
 */
public class NotificationAtServer {
    private int type;
    private String message;
    private String created_at;
    private String record_timestamp;
    private boolean header;
    private String showTime;

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getRecord_timestamp() {
        return record_timestamp;
    }

    public boolean isHeader() {
        return header;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    /**
     * record_timestamp is the only server-supplied field that can be overwritten after loading.
     */
    public void setRecord_timestamp(String record_timestamp) {
        this.record_timestamp = record_timestamp;
    }

    /**
     * Only meaningful on header rows; ordinary notifications leave it null.
     */
    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
}
