/*
 * Holds a url and a tagline from a reply; it has getters only, no setters.
 */
package com.cyrovia.common.model;

public class ReferalResponse {
    private String url;
    private String tagline;

    public String getUrl() {
        return url;
    }

    public String getTagline() {
        return tagline;
    }
}
