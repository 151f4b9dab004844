/*
 * Gson model of the plans list. Each InnerPlan carries a name, a description, two prices and a
 * selected flag, all read only.
 */
package com.cyrovia.common.model;

import java.util.List;

/**
 * Plans offered for purchase.
 */
public class AllPlan {
    private List<InnerPlan> data;

    public List<InnerPlan> getData() {
        return data;
    }

    public static class InnerPlan {
        private String name;
        private String description;
        private double price;
        /**
         * Read as the JSON key actual_price, next to price. Both are doubles, so fractional
         * amounts are kept.
         */
        private double actual_price;
        /**
         * Read from the reply like the other fields; no setter exists, so it changes only when the
         * reply is read again.
         */
        private boolean selected;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public double getPrice() {
            return price;
        }

        public double getActual_price() {
            return actual_price;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
