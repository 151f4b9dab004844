/*
 * Builds a subscription update from a customer and product id, a product rate and name, a default
 * flag, start and end date strings, and a list of product rows. Each row holds an active flag, a
 * quantity, product and customer ids, a bouquet flag and a server id. Four fields carry Gson
 * @Expose and @SerializedName, so a Gson instance that excludes fields without @Expose writes only
 * product_rate, product_name, customer_id and product_id. getProducts/setProducts and
 * getData/setData read and write the same data list.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyrovia.common.Interfaces.Exclude;

import java.util.List;

public class UpdateSubscriptionRequest {

    public double getProduct_rate() {
        return product_rate;
    }

    public void setProduct_rate(double product_rate) {
        this.product_rate = product_rate;
    }

    @Expose
    @SerializedName("product_rate")
    private double product_rate;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    @Expose
    @SerializedName("product_name")
    private String product_name;
    private int set_as_default;

    /**
     * Backs both the data and the products accessor pairs.
     */
    private List<products> data;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    @Expose
    @SerializedName("customer_id")
   private int customer_id ;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    @Expose
    @SerializedName("product_id")
    private int product_id ;


    private String start_date;
    private String end_date;

    /**
     * Joins labels and values with no separators and leaves out rate, name and ids; with data
     * null, set_as_default 1, start_date "a" and end_date "b" it gives
     * datanullsetAsDefault1startDateaendDateb.
     */
    @Override
    public String toString() {
        return "data" + data  +
                "setAsDefault" + set_as_default +
                "startDate" + start_date +
                "endDate" + end_date ;
    }

    /**
     * Same list as getData, under a second name.
     */
    public List<UpdateSubscriptionRequest.products> getProducts() {
        return data;
    }

    public void setProducts(List<UpdateSubscriptionRequest.products> products) {
        this.data = products;
    }

    public List<UpdateSubscriptionRequest.products> getData() {
        return data;
    }

    public void setData(List<UpdateSubscriptionRequest.products> data) {
        this.data = data;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    /**
     * Lowercase static nested class for one product row, which can be built without an outer
     * instance.
     */
    public static class products {
        int active_yn;
        /**
         * Boxed Float, so it may be null; toString then prints null for it.
         */
        Float qty;
        int product_id;
        int customer_id ;
        int is_bouquet;

        @Exclude
        int serverId;

        /**
         * The four-argument form leaves is_bouquet and serverId at 0.
         */
        public products(int active_yn, Float qty, int product_id, int customer_id) {
            this.active_yn = active_yn;
            this.qty = qty;
            this.product_id = product_id;
            this.customer_id = customer_id;
        }

        /**
         * Sets all six fields, storing isBouquet in is_bouquet.
         */
        public products(int active_yn, Float qty, int product_id, int customer_id, int isBouquet, int serverId) {
            this.active_yn = active_yn;
            this.qty = qty;
            this.product_id = product_id;
            this.customer_id = customer_id;
            this.is_bouquet = isBouquet;
            this.serverId = serverId;
        }
        /**
         * Prints every field except serverId, run together with labels, for example
         * customerId5productId9activeYn1qty2.0isBouquet0.
         */
        @Override
        public String toString() {
            return "customerId" + customer_id +
                    "productId" + product_id +
                    "activeYn" + active_yn +
                    "qty" + qty +
                    "isBouquet" + is_bouquet ;
        }

        public int getIsBouquet() {
            return is_bouquet;
        }

        public void setIsBouquet(int is_bouquet) {
            this.is_bouquet = is_bouquet;
        }

        public int getServerId() {
            return serverId;
        }

        public void setServerId(int serverId) {
            this.serverId = serverId;
        }


        /**
         * active_yn has only a getter, so it is fixed once constructed.
         */
        public int getActive_yn() {
            return active_yn;
        }

        public Float getQty() {
            return qty;
        }

        public void setQty(Float qty) {
            this.qty = qty;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public int getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(int customer_id) {
            this.customer_id = customer_id;
        }
    }

    public int getSet_as_default() {
        return set_as_default;
    }

    public void setSet_as_default(int set_as_default) {
        this.set_as_default = set_as_default;
    }

}
