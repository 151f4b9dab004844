/*
 * Lists a customer's subscriptions grouped by day. Each Datum holds a date string, a message and
 * the Product entries for that day. A Product keeps the subscription id, product id, start and end
 * strings, an active flag, a title and a quantity.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Subscriptions of a customer per day.
 */
public class GetMonthSubscriptionResponse {
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public static class Datum {
        private String date;
        private String message;
        private List<Product> products;

        public String getDate() {
            return date;
        }

        public String getMessage() {
            return message;
        }

        public List<Product> getProducts() {
            return products;
        }

        public static class Product {
            private int id;
            /**
             * A boxed Integer, unlike id, so a missing value reads as null and must be checked
             * before unboxing.
             */
            private Integer product_id;
            private String start;
            private String end;
            /**
             * Mapped from active_yn; as an Integer it can also be null.
             */
            @SerializedName("active_yn")
            @Expose
            private Integer activeYn;
            private String title;
            /**
             * A Float rather than a double, and null when the key is absent.
             */
            private Float qty;

            public int getId() {
                return id;
            }

            public Integer getProduct_id() {
                return product_id;
            }

            public String getStart() {
                return start;
            }

            public String getEnd() {
                return end;
            }

            public Integer getActiveYn() {
                return activeYn;
            }

            public String getTitle() {
                return title;
            }

            public Float getQty() {
                return qty;
            }
        }
    }
}
