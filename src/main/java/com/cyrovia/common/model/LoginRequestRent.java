/*
 * Holds login credentials: a mobile number, a password and a numeric role, all set only through
 * the constructors.
 */
package com.cyrovia.common.model;

/**
 * Body of /api/bix/login. The two-argument form sends role_name 0.
 */
public class LoginRequestRent {
    /**
     * A long, so a number with a leading zero or a plus sign cannot be stored as typed.
     */
    private long mobile;
    private String password;
    private int role_name;

    public LoginRequestRent(long mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    public LoginRequestRent(long mobile, String password, int role_name) {
        this.mobile = mobile;
        this.password = password;
        this.role_name = role_name;
    }
}
