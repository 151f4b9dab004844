/*
 * Gson model of subscriptions by area. Each Area holds Products, and each Product holds a total
 * quantity plus Items naming a customer and that customer's quantity. The nested classes are
 * static, so AreaSubscription can use Items directly.
 */
package com.cyrovia.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Area-wise subscriptions: per area, the quantity of each product and the customers taking it.
 */
public class AreaStatsResoponse {
    private List<Area> data;

    public List<Area> getData() {
        return data;
    }

    public static class Area {
        private String name;
        private List<Product> products;

        public String getName() {
            return name;
        }

        public List<Product> getProducts() {
            return products;
        }
    }

    public static class Product {
        private String product_name;
        /**
         * A double, so fractional quantities are kept. This quantity is read from the reply and is
         * not worked out from the items.
         */
        private double qty;
        /**
         * Declared as ArrayList, the same type AreaSubscription.setItems takes, so the list can be
         * handed over as it is.
         */
        private ArrayList<Items> items;

        public String getProduct_name() {
            return product_name;
        }

        public double getQty() {
            return qty;
        }

        public ArrayList<Items> getItems() {
            return items;
        }
    }

    public static class Items {
        private String customer_name;
        private double qty;

        public String getCustomer_name() {
            return customer_name;
        }

        public double getQty() {
            return qty;
        }
    }
}
