/*
 * Holds the user profile as decoded from the server: identity and address, payment handles, office
 * contact and timing, billing and SMS settings, plan and limits, images, ratings and nominee
 * details. There are only getters, so the fields are filled by decoding and read by callers. Some
 * snake_case keys are renamed to camelCase fields through SerializedName, while others keep the
 * key as the Java name, which is why the getters mix both styles.
 */
package com.cyrovia.common.model.ProfileModelNew;

import com.cyrovia.common.model.OfficeTimingModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user profile as the server holds it.
 */
public class Data {
    private String name;
    /**
     * The key mobile is read into mobileNo, which matches the getMobileNo name used in
     * LoginResponse.
     */
    @SerializedName("mobile")
    @Expose
    private String mobileNo;
    private int did;
    private String address;
    private String city;
    private String state;
    private String country;
    private String pincode;
    @SerializedName("lat_lng")
    @Expose
    private String latLng;
    @SerializedName("distributor_name")
    @Expose
    private String distributorName;
    private String mso;
    private String paytm;
    private String vpa;
    @SerializedName("vendor_gst_no")
    @Expose
    private String vendorGstNo;
    @SerializedName("office_contact_no")
    @Expose
    private String officeContactNo;
    /**
     * Each OfficeTimingModel has no members, so the entries can be passed along but carry nothing
     * readable.
     */
    @SerializedName("office_timing")
    @Expose
    private List<OfficeTimingModel> officeTiming;
    @SerializedName("signature_text")
    @Expose
    private String signatureText;
    /**
     * sendMsg and the billing flags below are plain ints, so a missing key leaves 0, the same as
     * an explicit 0.
     */
    @SerializedName("send_msg")
    @Expose
    private int sendMsg;
    @SerializedName("bill_type")
    @Expose
    private int billType;
    @SerializedName("bill_frequency")
    @Expose
    private int billFrequency;
    @SerializedName("gst_type")
    @Expose
    private int gstType;
    @SerializedName("generate_bill")
    @Expose
    private int generateBill;
    private int billing_type_flag;
    /**
     * An int flag; 0 both when it is off and when the key is absent.
     */
    private int data_show_on_date_range;
    @SerializedName("sms_shoot_days")
    @Expose
    private int smsShootDays;
    private int sms_wallet_auth_active;
    private String message_name;
    private String message_number;
    private String parent_name;
    private String parent_number;
    private int grace_period;
    /**
     * Read as given, with no checks on its format.
     */
    private String invoice_pre_fix;
    /**
     * Kept as a String, so it must be parsed before any date comparison.
     */
    private String plan_end_date;
    /**
     * A plain int limit that reads 0 when the key is absent.
     */
    private int customers_limit;
    private int web_dashboard_yn;
    private int is_attached_to_nodal_status;
    private int agent_status;
    /**
     * A single String, not a list, so any splitting into areas is left to the caller.
     */
    private String area_list;
    /**
     * profileImg and bannerImg are strings and are null when their keys are absent.
     */
    @SerializedName("profile_img")
    @Expose
    private String profileImg;
    @SerializedName("banner_img")
    @Expose
    private String bannerImg;
    @SerializedName("fresh_chat_restore_id")
    @Expose
    private String freshChatRestoreId;
    private String feedback;
    /**
     * rating_by_user and playstore_rating are two separate int ratings, each 0 when missing.
     */
    private int rating_by_user;
    private int playstore_rating;
    /**
     * The four nominee fields map from nominee_* keys, and any of them may be null.
     */
    @SerializedName("nominee_name")
    @Expose
    private String nomineeName;
    @SerializedName("nominee_mobile")
    @Expose
    private String nomineeMobile;
    @SerializedName("nominee_address")
    @Expose
    private String nomineeAddress;
    @SerializedName("nominee_relation")
    @Expose
    private String nomineeRelation;

    public String getName() {
        return name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public int getDid() {
        return did;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPincode() {
        return pincode;
    }

    public String getLatLng() {
        return latLng;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public String getMso() {
        return mso;
    }

    public String getPaytm() {
        return paytm;
    }

    public String getVpa() {
        return vpa;
    }

    public String getVendorGstNo() {
        return vendorGstNo;
    }

    public String getOfficeContactNo() {
        return officeContactNo;
    }

    /**
     * Returns the stored list itself, or null if it was absent; changes made to the returned list
     * change this object.
     */
    public List<OfficeTimingModel> getOfficeTiming() {
        return officeTiming;
    }

    public String getSignatureText() {
        return signatureText;
    }

    public int getSendMsg() {
        return sendMsg;
    }

    public int getBillType() {
        return billType;
    }

    public int getBillFrequency() {
        return billFrequency;
    }

    public int getGstType() {
        return gstType;
    }

    public int getGenerateBill() {
        return generateBill;
    }

    public int getBilling_type_flag() {
        return billing_type_flag;
    }

    public int getData_show_on_date_range() {
        return data_show_on_date_range;
    }

    public int getSmsShootDays() {
        return smsShootDays;
    }

    public int getSms_wallet_auth_active() {
        return sms_wallet_auth_active;
    }

    public String getMessage_name() {
        return message_name;
    }

    public String getMessage_number() {
        return message_number;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getParent_number() {
        return parent_number;
    }

    /**
     * Matches the int grace_period in LoginResponse; 0 when missing.
     */
    public int getGrace_period() {
        return grace_period;
    }

    public String getInvoice_pre_fix() {
        return invoice_pre_fix;
    }

    public String getPlan_end_date() {
        return plan_end_date;
    }

    public int getCustomers_limit() {
        return customers_limit;
    }

    public int getWeb_dashboard_yn() {
        return web_dashboard_yn;
    }

    public int getIs_attached_to_nodal_status() {
        return is_attached_to_nodal_status;
    }

    public int getAgent_status() {
        return agent_status;
    }

    /**
     * Returns the raw string exactly as received.
     */
    public String getArea_list() {
        return area_list;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getFreshChatRestoreId() {
        return freshChatRestoreId;
    }

    public String getFeedback() {
        return feedback;
    }

    public int getRating_by_user() {
        return rating_by_user;
    }

    public int getPlaystore_rating() {
        return playstore_rating;
    }

    public String getNomineeName() {
        return nomineeName;
    }

    public String getNomineeMobile() {
        return nomineeMobile;
    }

    public String getNomineeAddress() {
        return nomineeAddress;
    }

    public String getNomineeRelation() {
        return nomineeRelation;
    }

    /**
     * Element of role_display_keys; no member of it is read.
     */
    public static class DisplayKeys {
    }
}
