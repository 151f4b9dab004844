/*
 * Read-only result holding an int id and a token string, with no setters or constructor.
 */
package com.cyrovia.common.model;

public class SignUpResponse {
    private int did;
    private String token;

    public int getDid() {
        return did;
    }

    public String getToken() {
        return token;
    }
}
