/*
 * Mutable holder for one contact: an id, a name, a mobile number and a Uri for the photo, each
 * filled through setters after the no-argument constructor. The nested HardWareModel is a separate
 * holder for the stb_ip_no, card_mac_no, stb_router_name and membership_number strings. It shares
 * no state with the outer class.
 */
package com.cyrovia.common.model;

import android.net.Uri;

public class ContactModel {
    private String id;
    private String name;
    private String mobileNumber;
    /**
     * Holds a Uri reference, not image data, so any loading of the photo is left to the caller.
     */
    private Uri photoURI;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public Uri getPhotoURI() {
        return photoURI;
    }

    public void setPhotoURI(Uri photoURI) {
        this.photoURI = photoURI;
    }

    /**
     * Static, so it is built on its own with the default constructor. Each field stays null until
     * its setter is called.
     */
    public static class HardWareModel {
        private String stb_ip_no;
        private String card_mac_no;
        private String stb_router_name;
        private String membership_number;

        public String getStb_ip_no() {
            return stb_ip_no;
        }

        public void setStb_ip_no(String stb_ip_no) {
            this.stb_ip_no = stb_ip_no;
        }

        public String getCard_mac_no() {
            return card_mac_no;
        }

        public void setCard_mac_no(String card_mac_no) {
            this.card_mac_no = card_mac_no;
        }

        public String getStb_router_name() {
            return stb_router_name;
        }

        public void setStb_router_name(String stb_router_name) {
            this.stb_router_name = stb_router_name;
        }

        public String getMembership_number() {
            return membership_number;
        }

        public void setMembership_number(String membership_number) {
            this.membership_number = membership_number;
        }
    }
}
