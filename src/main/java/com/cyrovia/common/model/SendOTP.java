/*
 * Carries a mobile number fixed at construction and an OTP type that stays null until setOtp_type
 * is called.
 */
package com.cyrovia.common.model;

public class SendOTP {

    public SendOTP(String mobile) {
        this.mobile = mobile;
    }

    private String otp_type ;
    private String mobile;

    public String getOtp_type() {
        return otp_type;
    }

    public void setOtp_type(String otp_type) {
        this.otp_type = otp_type;
    }
}
