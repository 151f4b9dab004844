/*
 * Profile settings record: name, did, billing options, GST number and type, and SMS sender details
 * with a messaging switch. It also holds signature text, vpa and paytm fields, an earnings string,
 * and a nested Meta carrying max_version. Every field has a plain getter and setter and nothing is
 * checked; numeric fields read 0 and strings read null until set.
 */
package com.cyrovia.common.model;

public class ProfileModel {

    /**
     * Null until setMeta is called, so getMeta().getMax_version() needs a null check first.
     */
    private Meta meta;
    private int did;
    private String name;
    /**
     * Stored as an int, as are send_msg, bill_type, bill_frequency and gst_type; this class
     * attaches no meaning or range to any of them.
     */
    private int generate_bill;
    /**
     * Reached by two accessor pairs, getVendor_gst_no/setVendor_gst_no and
     * getGstNumber/setGstNumber, which all touch this one field. A value set through either name
     * is read back through both.
     */
    private String vendor_gst_no;
    private int bill_type;
    private int bill_frequency;
    private int gst_type;
    private String sms_number;
    private String sms_display_name;
    private int send_msg;
    private String signature_text;
    private String vpa;
    private String paytm;
    /**
     * Earnings are held as a String, so any arithmetic needs a parse step by the caller.
     */
    private String earnings;

    public String getVendor_gst_no() {
        return vendor_gst_no;
    }

    public void setVendor_gst_no(String vendor_gst_no) {
        this.vendor_gst_no = vendor_gst_no;
    }

    public String getSms_number() {
        return sms_number;
    }

    public void setSms_number(String sms_number) {
        this.sms_number = sms_number;
    }

    public String getSms_display_name() {
        return sms_display_name;
    }

    public void setSms_display_name(String sms_display_name) {
        this.sms_display_name = sms_display_name;
    }

    public int getSend_msg() {
        return send_msg;
    }

    public void setSend_msg(int send_msg) {
        this.send_msg = send_msg;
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

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature_text() {
        return signature_text;
    }

    public void setSignature_text(String signature_text) {
        this.signature_text = signature_text;
    }

    public String getVpa() {
        return vpa;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public String getPaytm() {
        return paytm;
    }

    public void setPaytm(String paytm) {
        this.paytm = paytm;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }
}
