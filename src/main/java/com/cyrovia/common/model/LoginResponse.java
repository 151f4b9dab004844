/*
 * Holds the server's reply to login and related calls: a status code and message, the session
 * token, and many user, parent, currency, bank, billing and plan details. Every field is read-only
 * through getters and filled by decoding. Several values that look numeric, such as parent_id and
 * earnings, are kept as strings.
 */
package com.cyrovia.common.model;

/**
 * Reply of the login, verify-otp, complete-profile and role/company switch calls.
 */
public class LoginResponse {
    private int status_code;
    private String message;
    private String token;
    private int did;
    private String mobile;
    private String name;
    private String signature_text;
    private String paytm;
    private String vpa;
    private String earnings;
    private String role_name;
    private String parent_role;
    private String parent_id;
    private String parent_mobile;
    private String address;
    private String state;
    private String referral_code;
    private String country_code;
    private String currency_name;
    private String currency_symbol;
    private String currency_position;
    private String bank_acc_name;
    private String bank_acc_no;
    private String bank_ifsc;
    /**
     * A plain int, so an absent key yields 0, the same value as an explicit 0.
     */
    private int billing_type_flag;
    private String message_name;
    private String message_number;
    private String plan_end_date;
    /**
     * Also a plain int; 0 when the key is missing.
     */
    private int grace_period;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply carries no token, so check it before saving it as a session.
     */
    public String getToken() {
        return token;
    }

    public int getDid() {
        return did;
    }

    /**
     * The getter is named getMobileNo even though the field is mobile; rename both together if
     * either changes.
     */
    public String getMobileNo() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getSignature_text() {
        return signature_text;
    }

    public String getPaytm() {
        return paytm;
    }

    public String getVpa() {
        return vpa;
    }

    public String getEarnings() {
        return earnings;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getParent_role() {
        return parent_role;
    }

    public String getParent_id() {
        return parent_id;
    }

    /**
     * Reads parent_mobile through a camelCase getter, unlike getParent_id and getParent_role next
     * to it.
     */
    public String getParentMobile() {
        return parent_mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public String getCurrency_position() {
        return currency_position;
    }

    public String getBank_acc_name() {
        return bank_acc_name;
    }

    public String getBank_acc_no() {
        return bank_acc_no;
    }

    public String getBank_ifsc() {
        return bank_ifsc;
    }

    public int getBilling_type_flag() {
        return billing_type_flag;
    }

    public String getMessage_name() {
        return message_name;
    }

    public String getMessage_number() {
        return message_number;
    }

    public String getPlan_end_date() {
        return plan_end_date;
    }

    public int getGrace_period() {
        return grace_period;
    }
}
