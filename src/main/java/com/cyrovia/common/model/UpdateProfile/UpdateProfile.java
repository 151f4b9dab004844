/*
 * Write-only body: callers fill the fields through setters and a JSON serialiser reads them, so
 * there are no getters or logic here. Fields with SerializedName go out under that snake_case key,
 * and the rest go out under their own field names.
 */
package com.cyrovia.common.model.UpdateProfile;

import com.cyrovia.common.model.OfficeTimingModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Profile update body for /api/updateprofile, with the same keys as the profile fetch.
 */
public class UpdateProfile {
    /**
     * name, address, city, state, country, pincode, mso, paytm and vpa have no annotation, so
     * their keys are their field names as written.
     */
    private String name;
    @SerializedName("distributor_name")
    @Expose
    private String distributorName;
    private String address;
    private String city;
    private String state;
    private String country;
    private String pincode;
    /**
     * A single string for lat_lng; its format is not checked here.
     */
    @SerializedName("lat_lng")
    @Expose
    private String latLng;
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
     * Serialised as a JSON array of OfficeTimingModel objects. The setter stores the caller's list
     * itself, so later changes the caller makes to it show up in what is sent.
     */
    @SerializedName("office_timing")
    @Expose
    private List<OfficeTimingModel> officeTiming;
    @SerializedName("signature_text")
    @Expose
    private String signatureText;
    /**
     * The flags from send_msg to generate_bill are primitive ints. A flag whose setter is never
     * called is still sent, as 0, unlike an unset String, which stays null.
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
    /**
     * Has no annotation, so the snake_case field name is itself the key; it is 0 unless set.
     */
    private int data_show_on_date_range;
    /**
     * The four nominee strings are independent; none is required along with the others here.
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

    /**
     * Every setter only stores its argument, with no trimming or validation. Each returns void, so
     * calls cannot be chained.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setDistributorName(String distributorName) {
        this.distributorName = distributorName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setMso(String mso) {
        this.mso = mso;
    }

    public void setPaytm(String paytm) {
        this.paytm = paytm;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public void setVendorGstNo(String vendorGstNo) {
        this.vendorGstNo = vendorGstNo;
    }

    public void setOfficeContactNo(String officeContactNo) {
        this.officeContactNo = officeContactNo;
    }

    public void setOfficeTiming(List<OfficeTimingModel> officeTiming) {
        this.officeTiming = officeTiming;
    }

    public void setSignatureText(String signatureText) {
        this.signatureText = signatureText;
    }

    public void setSendMsg(int sendMsg) {
        this.sendMsg = sendMsg;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public void setBillFrequency(int billFrequency) {
        this.billFrequency = billFrequency;
    }

    public void setGstType(int gstType) {
        this.gstType = gstType;
    }

    public void setGenerateBill(int generateBill) {
        this.generateBill = generateBill;
    }

    /**
     * Named with underscores to match its field, unlike the camel-case setters around it.
     */
    public void setData_show_on_date_range(int data_show_on_date_range) {
        this.data_show_on_date_range = data_show_on_date_range;
    }

    public void setNomineeName(String nomineeName) {
        this.nomineeName = nomineeName;
    }

    public void setNomineeMobile(String nomineeMobile) {
        this.nomineeMobile = nomineeMobile;
    }

    public void setNomineeAddress(String nomineeAddress) {
        this.nomineeAddress = nomineeAddress;
    }

    public void setNomineeRelation(String nomineeRelation) {
        this.nomineeRelation = nomineeRelation;
    }
}
