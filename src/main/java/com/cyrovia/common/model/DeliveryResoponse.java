/*
 * Holds delivery data as a list of Delivery groups, each with a name and its Items lines. An Items
 * line carries a customer's product, today's and yesterday's quantities and a diff as received.
 * Its name and header fields are set afterwards through setters, so one flat list can mix group
 * heading rows with customer rows.
 */
package com.cyrovia.common.model;

import java.util.List;

/**
 * Delivery data: per area, each customer's quantity today and yesterday.
 */
public class DeliveryResoponse {
    private List<Delivery> data;

    public List<Delivery> getData() {
        return data;
    }

    public static class Delivery {
        private String name;
        private List<Items> items;

        public String getName() {
            return name;
        }

        public List<Items> getItems() {
            return items;
        }
    }

    /**
     * A customer line; name and header belong to the area rows the list inserts.
     */
    public static class Items {
        private String customer_name;
        private String product_name;
        private double today_qty;
        private double yesterday_qty;
        /**
         * Read as received; nothing here computes it from today_qty and yesterday_qty.
         */
        private double diff;
        private String name;
        /**
         * Defaults to false, so every decoded line counts as a customer row until setHeader(true)
         * is called on it.
         */
        private boolean header;

        public String getCustomer_name() {
            return customer_name;
        }

        public String getProduct_name() {
            return product_name;
        }

        public double getToday_qty() {
            return today_qty;
        }

        public double getYesterday_qty() {
            return yesterday_qty;
        }

        public double getDiff() {
            return diff;
        }

        public String getName() {
            return name;
        }

        public boolean isHeader() {
            return header;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }
    }
}
