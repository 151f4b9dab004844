/*
 * Plain holder for a device registration: the Firebase token, device id, app version and name, and
 * install-attribution details. Those details are the ad network, application id, campaign source,
 * medium, term, content and name, referrer click time, install time and instant-experience value.
 * Every field is a String with a getter and setter, and nothing is validated or parsed here.
 */
package com.cyrovia.common.model;

public class JustFireBaseToken {
    /**
     * Reached through two accessor pairs, getFirebaseToken/setFirebaseToken and
     * getFb_token/setFb_token. Both pairs read and write this one field, so whichever setter runs
     * last wins.
     */
    private String fb_token;
    private String device_id;
    /**
     * Held as a String here, unlike the int version_number used by GetRequest.
     */
    private String version_number;
    private String app_name;
    private String ad_network;
    private String application_id;
    /**
     * The campaign fields are independent strings. Any of them may be null, since no constructor
     * fills them.
     */
    private String campaign_source;
    private String campaign_medium;
    private String campaign_term;
    private String campaign_content;
    private String campaign_name;
    /**
     * Times are kept exactly as the caller passes them; this class does no conversion to a time
     * value.
     */
    private String referrer_click_time;
    private String app_install_time;
    private String instant_experience_launched;

    /**
     * Returns fb_token, the same value getFb_token gives.
     */
    public String getFirebaseToken() {
        return fb_token;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.fb_token = firebaseToken;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getVersion_number() {
        return version_number;
    }

    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }

    public String getFb_token() {
        return fb_token;
    }

    /**
     * Overwrites any value set by setFirebaseToken, since both write fb_token.
     */
    public void setFb_token(String fb_token) {
        this.fb_token = fb_token;
    }

    public String getAd_network() {
        return ad_network;
    }

    public void setAd_network(String ad_network) {
        this.ad_network = ad_network;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public String getCampaign_source() {
        return campaign_source;
    }

    public void setCampaign_source(String campaign_source) {
        this.campaign_source = campaign_source;
    }

    public String getCampaign_medium() {
        return campaign_medium;
    }

    public void setCampaign_medium(String campaign_medium) {
        this.campaign_medium = campaign_medium;
    }

    public String getCampaign_term() {
        return campaign_term;
    }

    public void setCampaign_term(String campaign_term) {
        this.campaign_term = campaign_term;
    }

    public String getCampaign_content() {
        return campaign_content;
    }

    public void setCampaign_content(String campaign_content) {
        this.campaign_content = campaign_content;
    }

    public String getCampaign_name() {
        return campaign_name;
    }

    public void setCampaign_name(String campaign_name) {
        this.campaign_name = campaign_name;
    }

    public String getReferrer_click_time() {
        return referrer_click_time;
    }

    public void setReferrer_click_time(String referrer_click_time) {
        this.referrer_click_time = referrer_click_time;
    }

    public String getApp_install_time() {
        return app_install_time;
    }

    public void setApp_install_time(String app_install_time) {
        this.app_install_time = app_install_time;
    }

    public String getInstant_experience_launched() {
        return instant_experience_launched;
    }

    public void setInstant_experience_launched(String instant_experience_launched) {
        this.instant_experience_launched = instant_experience_launched;
    }
}
