/*
 * Serializable row of bill data for one customer: id, full name, mobile, image string, bill date
 * text, amount and an integer bill type. The constructor sets every field and the class has only
 * getters.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class CursorData implements Serializable {

    /**
     * These fields are package-private, so other classes in this package can still read and change
     * them directly even though there are no setters.
     */
    int id;
    String fullName;
    String mobile;
    String customerImg;
    String billDate;
    double amount;

    public int getBillType() {
        return billType;
    }

    /**
     * Declared after its getter, which has no effect on behaviour.
     */
    int billType;

    public CursorData(int id, String fullName, String mobile, String customerImg, String billDate, double amount, int billType) {
        this.id = id;
        this.fullName = fullName;
        this.mobile = mobile;
        this.customerImg = customerImg;
        this.billDate = billDate;
        this.amount = amount;
        this.billType = billType;
    }

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCustomerImg() {
        return customerImg;
    }

    public String getBillDate() {
        return billDate;
    }

    public double getAmount() {
        return amount;
    }
}
