/*
 * Carries a single search string with a getter and a setter.
 */
package com.cyrovia.common.model;

public class NotificationBody {
    String search ;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
