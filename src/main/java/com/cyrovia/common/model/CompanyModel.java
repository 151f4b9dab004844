/*
 * Body of the add sister company call. It has setters and no getters, so the values are only read
 * when the object is serialized, and field names such as distributor_name double as JSON keys.
 */
package com.cyrovia.common.model;

/**
 * Body of the add sister company call.
 */
public class CompanyModel {
    private String name;
    private String distributor_name;
    private String mobile;
    private String address;
    private String city;
    private String state;
    private String password;
    /**
     * Fields left unset stay null, and Gson leaves null fields out by default.
     */
    private String area;

    public void setName(String name) {
        this.name = name;
    }

    public void setDistributor_name(String distributor_name) {
        this.distributor_name = distributor_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public void setPassword(String password) {
        this.password = password;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
