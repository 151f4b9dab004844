/*
 * Holds a mobile number, a one-time code and a new password, all set once in the constructor.
 */
package com.cyrovia.common.model;

public class PasswordReset {
    private String mobile;
    private String otp;
    private String password;

    public PasswordReset(String mobile, String otp, String password) {
        this.mobile = mobile;
        this.otp = otp;
        this.password = password;
    }
}
