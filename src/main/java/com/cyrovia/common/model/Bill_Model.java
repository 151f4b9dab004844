/*
 * Bill summary: customer and agency names, product list and price text; package-private fields, no
 * accessors.
 */
package com.cyrovia.common.model;

import java.util.ArrayList;

public class Bill_Model {
    String customer_name;
    String news_agency_name;
    ArrayList<String> list_products;
    String total_price;
}
