/*
 * Profile and billing settings holder for a distributor. It covers payment handles, GST and
 * address data, billing and messaging switches, office timings and role display keys. It is plain
 * fields with getters and setters, and several fields are reachable through more than one accessor
 * pair. Writing through either name of a pair changes the same value.
 */
package com.cyrovia.common.model;

import com.cyrovia.common.model.ProfileModelNew.Data;

import java.util.ArrayList;
import java.util.List;

public class BhimPaytmModel {

    /**
     * Starts as an empty list, so its getter gives a list, not null, until setRole_display_keys
     * replaces it.
     */
    private List<Data.DisplayKeys> role_display_keys = new ArrayList<>();
    private String paytm;
    private String mso;
    private String vpa;
    private String vendor_gst_no;
    private String name;
    private String city;
    private String address;
    private String state;
    private String country;
    /**
     * The int switches and codes below all default to 0 until set.
     */
    private int bill_type;
    private int billing_type_flag;
    private int gst_type;
    private int bill_frequency;
    private String sms_shoot_days;
    private int generate_bill;
    private int send_msg;
    /**
     * message_name is also read and written by getSms_display_name and setSms_display_name.
     */
    private String message_name;
    /**
     * message_number is shared by two accessor pairs: getSms_number/setSms_number and
     * getMessage_mobile/setMessage_mobile.
     */
    private String message_number;
    private int update_all_billing_detail;
    private int data_show_on_date_range;
    private String office_contact_no;
    private String distributor_name;

    public List<Data.DisplayKeys> getRole_display_keys() {
        return role_display_keys;
    }

    public void setRole_display_keys(List<Data.DisplayKeys> role_display_keys) {
        this.role_display_keys = role_display_keys;
    }

    public String getDistributor_name() {
        return distributor_name;
    }

    public String getMso() {
        return mso;
    }

    public void setMso(String mso) {
        this.mso = mso;
    }

    public int getBilling_type_flag() {
        return billing_type_flag;
    }

    public void setBilling_type_flag(int billing_type_flag) {
        this.billing_type_flag = billing_type_flag;
    }

    public int getUpdate_all_billing_detail() {
        return update_all_billing_detail;
    }

    public void setUpdate_all_billing_detail(int update_all_billing_detail) {
        this.update_all_billing_detail = update_all_billing_detail;
    }

    public void setDistributor_name(String distributor_name) {
        this.distributor_name = distributor_name;
    }

    /**
     * Same field as getMessage_mobile.
     */
    public String getSms_number() {
        return message_number;
    }

    public void setSms_number(String message_number) {
        this.message_number = message_number;
    }

    /**
     * Same field as getMessage_name.
     */
    public String getSms_display_name() {
        return message_name;
    }

    public void setSms_display_name(String message_name) {
        this.message_name = message_name;
    }

    public String getOffice_contact_no() {
        return office_contact_no;
    }

    public void setOffice_contact_no(String office_contact_no) {
        this.office_contact_no = office_contact_no;
    }

    public int getSend_msg() {
        return send_msg;
    }

    public void setSend_msg(int send_msg) {
        this.send_msg = send_msg;
    }

    public String getVendor_gst_no() {
        return vendor_gst_no;
    }

    public void setVendor_gst_no(String vendor_gst_no) {
        this.vendor_gst_no = vendor_gst_no;
    }

    /**
     * Alias of getSms_number; both return message_number.
     */
    public String getMessage_mobile() {
        return message_number;
    }

    public void setMessage_mobile(String message_number) {
        this.message_number = message_number;
    }

    public String getMessage_name() {
        return message_name;
    }

    public void setMessage_name(String message_name) {
        this.message_name = message_name;
    }

    public List<OfficeTimingModel> getOffice_timing() {
        return office_timing;
    }

    public void setOffice_timing(List<OfficeTimingModel> office_timing) {
        this.office_timing = office_timing;
    }

    /**
     * Declared after its accessors and never initialised, so getOffice_timing returns null until
     * set.
     */
    private List<OfficeTimingModel> office_timing;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSms_shoot_days() {
        return sms_shoot_days;
    }

    public void setSms_shoot_days(String sms_shoot_days) {
        this.sms_shoot_days = sms_shoot_days;
    }

    public int getGst_type() {
        return gst_type;
    }

    public void setGst_type(int gst_type) {
        this.gst_type = gst_type;
    }

    public int getBill_frequency() {
        return bill_frequency;
    }

    public void setBill_frequency(int bill_frequency) {
        this.bill_frequency = bill_frequency;
    }

    public int getBill_type() {
        return bill_type;
    }

    public void setBill_type(int bill_type) {
        this.bill_type = bill_type;
    }

    /**
     * getGstNumber and setGstNumber read and write vendor_gst_no, the same field as
     * getVendor_gst_no.
     */
    public String getGstNumber() {
        return vendor_gst_no;
    }

    public void setGstNumber(String vendor_gst_no) {
        this.vendor_gst_no = vendor_gst_no;
    }

    public int getGenerate_bill() {
        return generate_bill;
    }

    public void setGenerate_bill(int generate_bill) {
        this.generate_bill = generate_bill;
    }

    /**
     * Returns the int send_msg despite its "is" prefix, sharing the field with getSend_msg and
     * setSend_msg.
     */
    public int isAuto_message() {
        return send_msg;
    }

    public void setAuto_message(int send_msg) {
        this.send_msg = send_msg;
    }

    private String signature_text;

    public String getSignature_text() {
        return signature_text;
    }

    public void setSignature_text(String signature_text) {
        this.signature_text = signature_text;
    }

    public String getPaytm() {
        return paytm;
    }

    public void setPaytm(String paytm) {
        this.paytm = paytm;
    }

    public String getVpa() {
        return vpa;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getData_show_on_date_range() {
        return data_show_on_date_range;
    }

    public void setData_show_on_date_range(int data_show_on_date_range) {
        this.data_show_on_date_range = data_show_on_date_range;
    }
}
