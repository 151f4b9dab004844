/*
 * Gathers the fields of a sign-up request: a phone number with its country code, a token, a
 * numeric role, device and app details, and a set of campaign and install attribution strings.
 * Every value goes in through the one constructor. Only mobile, fb_token and role_name have
 * getters and setters; the other fields have no accessors in this class.
 */
package com.cyrovia.common.model;

public class SignRequestNew {

    /**
     * Stored as a long, so any leading zeros of a typed number are not kept; the country code
     * travels separately in countryCode.
     */
    private long mobile;
    private String countryCode;
    private String fb_token;
    private int role_name ;
    private String device_id;
    private String app_name;
    private String version_number;
    private String ad_network;
    private String application_id;
    private String campaign_source;
    private String campaign_medium;
    private String campaign_term;
    private String campaign_content;
    private String campaign_name;
    private String referrer_click_time;
    private String app_install_time;
    /**
     * Held as a string rather than a boolean.
     */
    private String instant_experience_launched;
    /**
     * Takes countryCode before mobile, unlike the field order, so callers must follow this
     * parameter order; every argument is stored unchanged, with no checks for null or empty
     * strings.
     */
    public SignRequestNew(String countryCode,long mobile, String fb_token, int role_name,String device_id, String app_name,String version_number,
                          String ad_network, String application_id, String campaign_source,
                          String campaign_medium, String campaign_term,
                          String campaign_content, String campaign_name, String referrer_click_time,
                          String app_install_time, String instant_experience_launched) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.fb_token = fb_token;
        this.role_name = role_name;
        this.device_id = device_id;
        this.app_name = app_name;
        this.version_number = version_number;

        this.ad_network = ad_network;
        this.application_id = application_id;
        this.campaign_source = campaign_source;
        this.campaign_medium = campaign_medium;
        this.campaign_term = campaign_term;
        this.campaign_content = campaign_content;
        this.campaign_name = campaign_name;
        this.referrer_click_time = referrer_click_time;
        this.app_install_time = app_install_time;
        this.instant_experience_launched = instant_experience_launched;
    }
    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public String getFb_token() {
        return fb_token;
    }

    public void setFb_token(String fb_token) {
        this.fb_token = fb_token;
    }

    public int getRole_name() {
        return role_name;
    }

    public void setRole_name(int role_name) {
        this.role_name = role_name;
    }


}
