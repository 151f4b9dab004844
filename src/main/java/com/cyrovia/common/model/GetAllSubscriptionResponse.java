/*
 * Gson target for one subscription row; each field is filled from the JSON key named in its
 * @SerializedName. Yes/no style values such as active_yn and is_bouquet arrive as ints. Only qty
 * is boxed, so it is the only field that can read back null; absent numeric keys leave 0.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllSubscriptionResponse {
    @SerializedName("active_yn")
    @Expose
    private int activeYn;
    @SerializedName("customer_id")
    @Expose
    private int customerId;
    @SerializedName("qty")
    @Expose
    private Float qty;
    @SerializedName("is_bouquet")
    @Expose
    private int isBouquet;
    @SerializedName("gst")
    @Expose
    private int gst;
    @SerializedName("channel_price")
    @Expose
    private double channelPrice;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("product_id")
    @Expose
    private int productId;

    public int getActiveYn() {
        return activeYn;
    }

    public int getCustomerId() {
        return customerId;
    }

    public Float getQty() {
        return qty;
    }

    public int getIsBouquet() {
        return isBouquet;
    }

    public int getGst() {
        return gst;
    }

    public double getChannelPrice() {
        return channelPrice;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }
}
