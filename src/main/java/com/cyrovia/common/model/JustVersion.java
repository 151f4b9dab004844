/*
 * Holds the current version as a String, null until set; no parsing or comparison is done here.
 */
package com.cyrovia.common.model;

public class JustVersion {
    private String current_version;

    public String getCurrent_version() {
        return current_version;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }
}
