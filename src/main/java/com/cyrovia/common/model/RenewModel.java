/*
 * Gson target for a renewal quote for one customer and product: due and renewal dates as strings,
 * plan price and validity, sub-total, discount, GST and total. Each field maps to the snake_case
 * JSON key in its @SerializedName, while the Java accessors use camelCase. This class does no
 * arithmetic between the amounts, so total is whatever the source supplied.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.SerializedName;

public class RenewModel {

    @SerializedName("due_date")
    private String dueDate;

    @SerializedName("total")
    private double total;

    @SerializedName("renewal_date")
    private String renewalDate;

    /**
     * Kept as a String although customerId is an int, so compare it as text.
     */
    @SerializedName("product_id")
    private String productId;

    @SerializedName("plan_price")
    private double planPrice;

    @SerializedName("plan_validity")
    private int planValidity;

    @SerializedName("sub_total")
    private double subTotal;

    /**
     * An int, unlike the double amounts around it.
     */
    @SerializedName("discount")
    private int discount;

    @SerializedName("gst")
    private double gst;

    @SerializedName("customer_id")
    private int customerId;

    public int getPlanValidity() {
        return planValidity;
    }

    public void setPlanValidity(int planValidity) {
        this.planValidity = planValidity;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getRenewalDate() {
        return renewalDate;
    }

    public void setRenewalDate(String renewalDate) {
        this.renewalDate = renewalDate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public double getPlanPrice() {
        return planPrice;
    }

    public void setPlanPrice(double planPrice) {
        this.planPrice = planPrice;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = gst;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    @Override
    public String toString(){
        // Lists fields under their JSON key names but in its own order, not declaration order. For
        // planValidity 30, total 118.0, productId "7" and no renewal date, the text begins
        // RenewModel{plan_validity = '30',total = '118.0',renewal_date = 'null',product_id = '7'.
        // Any unset string prints as 'null'.
        return
                "RenewModel{" +
                        "plan_validity = '" + planValidity + '\'' +
                        ",total = '" + total + '\'' +
                        ",renewal_date = '" + renewalDate + '\'' +
                        ",product_id = '" + productId + '\'' +
                        ",due_date = '" + dueDate + '\'' +
                        ",plan_price = '" + planPrice + '\'' +
                        ",sub_total = '" + subTotal + '\'' +
                        ",discount = '" + discount + '\'' +
                        ",gst = '" + gst + '\'' +
                        ",customer_id = '" + customerId + '\'' +
                        "}";
    }
}
