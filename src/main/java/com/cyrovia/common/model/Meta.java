/*
 * Carries a single max_version number, which ProfileModel exposes through getMeta.
 */
package com.cyrovia.common.model;

public class Meta {

    private int max_version ;

    public int getMax_version() {
        return max_version;
    }

    public void setMax_version(int max_version) {
        this.max_version = max_version;
    }
}
