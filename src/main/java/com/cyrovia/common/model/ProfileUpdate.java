/*
 * Request pairing a username with signature text. Both are fixed by the constructor, and only
 * getters exist.
 */
package com.cyrovia.common.model;

public class ProfileUpdate {

    private String username;
    private String signature_text;

    public ProfileUpdate(String username, String signature_text) {
        this.username = username;
        this.signature_text = signature_text;
    }

    public String getUsername() {
        return username;
    }

    public String getSignature_text() {
        return signature_text;
    }
}
