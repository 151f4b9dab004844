/*
 * Holds one page of server notifications with its page numbers; getNotfications returns the list
 * as loaded, which stays null if nothing set it.
 */
package com.welvovan.paper.sync;

import java.util.List;

/**
 * One page of notifications; the key is spelled notfications.
 */
public class NotificationGetResponse {
    private List<NotificationAtServer> notfications;
    private int current_page;
    private int last_page;

    public List<NotificationAtServer> getNotfications() {
        return notfications;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }
}
