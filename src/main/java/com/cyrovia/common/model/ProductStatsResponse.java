/*
 * A product-wise subscription report as a list of ProductData rows. Each row names the area,
 * customer, address, product, quantity, active flag and start and end dates. Every field also has
 * a setter, so code can build rows itself besides the decoded ones, such as the area heading rows
 * that use areaName and row.
 */
package com.cyrovia.common.model;

import java.util.List;

/**
 * Product-wise subscriptions.
 */
public class ProductStatsResponse {
    private List<ProductData> data;

    public List<ProductData> getData() {
        return data;
    }

    /**
     * A customer's subscription to a product. areaName and row belong to the area rows the list inserts.
     */
    public static class ProductData {
        private String area;
        private String customer_name;
        private String address;
        private String product_name;
        /**
         * A plain double, so a missing key leaves 0.0.
         */
        private double qty;
        /**
         * An int flag rather than a boolean, so test it against its numeric value.
         */
        private int active_yn;
        private String start_date;
        private String end_date;
        /**
         * Separate from area: area comes with each decoded row, while areaName is filled in for
         * the inserted heading rows.
         */
        private String areaName;
        /**
         * Defaults to false, so decoded rows count as data rows unless setRow(true) is called.
         */
        private boolean row;

        public String getArea() {
            return area;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getAddress() {
            return address;
        }

        public String getProduct_name() {
            return product_name;
        }

        public double getQty() {
            return qty;
        }

        public int getActive_yn() {
            return active_yn;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getAreaName() {
            return areaName;
        }

        public boolean isRow() {
            return row;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setQty(double qty) {
            this.qty = qty;
        }

        public void setActive_yn(int active_yn) {
            this.active_yn = active_yn;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setRow(boolean row) {
            this.row = row;
        }
    }
}
