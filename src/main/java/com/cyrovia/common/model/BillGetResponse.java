/*
 * Bill data returned to the app: a date range, per-product totals, GST split into parts, balances,
 * bill items, electricity entries, and a message or error. Two nested Serializable types hold the
 * product totals and the electricity entries. Product_Total can copy itself. getProducts creates
 * its list on first use.
 */
package com.cyrovia.common.model;

import com.cyrovia.common.model.Balance.EditBillItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillGetResponse implements Serializable {

  private String from;
  private String to;
  private List<Product_Total> products;

  /**
   * The amounts below default to 0.0 until set.
   */
  private double product_subtotal;
  private double customer_discount;
  private double customer_delivery;
  private double gst;
  /**
   * cgst, sgst and igst have getters only, and nothing in this class assigns them.
   */
  private double cgst;
  private double sgst;
  private double igst;
  /**
   * Starts as "" instead of null, so getBill_no gives an empty string until setBill_no or data
   * sets it.
   */
  private String bill_no = "";
  private double previous_balance;
  private double net_amount;
  private double total;
  private String bill_name;
  private List<EditBillItem> items;
  private String customer_name;
  private String message;
  /**
   * Carries an error in place of bill data; the error-only constructor below sets just this field.
   */
  private ErrorObject error;
  private List<ElectricityData> electricity_bill;

  public BillGetResponse() {
  }

  /**
   * Leaves every other field at its default, with bill_no still "".
   */
  public BillGetResponse(ErrorObject error) {
    this.error = error;
  }

  public List<ElectricityData> getElectricity_bill() {
    return electricity_bill;
  }

  public void setElectricity_bill(List<ElectricityData> electricity_bill) {
    this.electricity_bill = electricity_bill;
  }

  public double getCgst() {
    return cgst;
  }

  public double getIgst() {
    return igst;
  }

  public double getSgst() {
    return sgst;
  }

  public double getProduct_subtotal() {
    return product_subtotal;
  }

  public void setProduct_subtotal(double product_subtotal) {
    this.product_subtotal = product_subtotal;
  }

  public String getBill_name() {
    return bill_name;
  }

  public void setBill_name(String bill_name) {
    this.bill_name = bill_name;
  }

  public List<EditBillItem> getItems() {
    return items;
  }

  public void setItems(List<EditBillItem> items) {
    this.items = items;
  }

  public double getGst() {
    return gst;
  }

  public void setGst(double gst) {
    this.gst = gst;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public ErrorObject getError() {
    return error;
  }

  public void setError(ErrorObject error) {
    this.error = error;
  }

  public double getPrevious_balance() {
    return previous_balance;
  }

  public void setPrevious_balance(double previous_balance) {
    this.previous_balance = previous_balance;
  }

  public String getCustomer_name() {
    return customer_name;
  }

  public void setCustomer_name(String customer_name) {
    this.customer_name = customer_name;
  }


  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public String getTo() {
    return to;
  }

  public void setTo(String to) {
    this.to = to;
  }


  public double getTotal() {
    return total;
  }

  public void setTotal(double total) {
    this.total = total;
  }

  public double getCustomer_delivery() {
    return customer_delivery;
  }

  public void setCustomer_delivery(double customer_delivery) {
    this.customer_delivery = customer_delivery;
  }

  public double getCustomer_discount() {
    return customer_discount;
  }

  public void setCustomer_discount(double customer_discount) {
    this.customer_discount = customer_discount;
  }

  public double getNet_amount() {
    return net_amount;
  }

  public void setNet_amount(double net_amount) {
    this.net_amount = net_amount;
  }

  /**
   * Never returns null: a missing list is replaced by a new empty one and stored. Items the caller
   * adds to the returned list therefore stay in this object.
   */
  public List<Product_Total> getProducts() {
    if (products == null) {
      products = new ArrayList<>();
    }
    return products;
  }

  public void setProducts(List<Product_Total> products) {
    this.products = products;
  }

  public String getBill_no() {
    return bill_no;
  }

  public void setBill_no(String bill_no) {
    this.bill_no = bill_no;
  }

  /**
   * One electricity entry: a transaction with its amount, time, name, balances before and after,
   * meter start and end units and a unit price. Fields are package-private, so code in this
   * package can also set them directly.
   */
  public static class ElectricityData implements Serializable {
    int id;
    int customer_id;
    int txn_type_id;
    double txn_amount;
    String txn_timestamp;
    int txn_id;
    String txn_name;
    double previous_balance;
    double current_balance;
    double start_unit;
    double end_unit;
    double electricity_price;

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public int getCustomer_id() {
      return customer_id;
    }

    public void setCustomer_id(int customer_id) {
      this.customer_id = customer_id;
    }

    public int getTxn_type_id() {
      return txn_type_id;
    }

    public void setTxn_type_id(int txn_type_id) {
      this.txn_type_id = txn_type_id;
    }

    public double getTxn_amount() {
      return txn_amount;
    }

    public void setTxn_amount(double txn_amount) {
      this.txn_amount = txn_amount;
    }

    public String getTxn_timestamp() {
      return txn_timestamp;
    }

    public void setTxn_timestamp(String txn_timestamp) {
      this.txn_timestamp = txn_timestamp;
    }

    public int getTxn_id() {
      return txn_id;
    }

    public void setTxn_id(int txn_id) {
      this.txn_id = txn_id;
    }

    public String getTxn_name() {
      return txn_name;
    }

    public void setTxn_name(String txn_name) {
      this.txn_name = txn_name;
    }

    public double getPrevious_balance() {
      return previous_balance;
    }

    public void setPrevious_balance(double previous_balance) {
      this.previous_balance = previous_balance;
    }

    public double getCurrent_balance() {
      return current_balance;
    }

    public void setCurrent_balance(double current_balance) {
      this.current_balance = current_balance;
    }

    public double getStart_unit() {
      return start_unit;
    }

    public void setStart_unit(double start_unit) {
      this.start_unit = start_unit;
    }

    public double getEnd_unit() {
      return end_unit;
    }

    public void setEnd_unit(double end_unit) {
      this.end_unit = end_unit;
    }

    public double getElectricity_price() {
      return electricity_price;
    }

    public void setElectricity_price(double electricity_price) {
      this.electricity_price = electricity_price;
    }
  }

  /**
   * Totals for one product on the bill. Fields without private access are also reachable directly
   * from this package.
   */
  public static class Product_Total implements Serializable {
    String product_name;
    String hsn_code;
    double gross_amount;
    double delivery;
    double discount;
    double net_amount;
    private double gst;
    int no_days;
    private double quantity;
    private String created_at;

    /**
     * Builds a new instance that copies all ten fields, so changing a number on the copy leaves
     * the original alone. Any field added to this class must also be copied here, or the copy
     * silently keeps its default.
     */
    public Product_Total cloneMe() {
      Product_Total product_total = new Product_Total();
      product_total.product_name = product_name;
      product_total.gross_amount = gross_amount;
      product_total.delivery = delivery;
      product_total.discount = discount;
      product_total.net_amount = net_amount;
      product_total.no_days = no_days;
      product_total.quantity = quantity;
      product_total.gst = gst;
      product_total.hsn_code = hsn_code;
      product_total.created_at = created_at;
      return product_total;
    }

    public double getGst() {
      return gst;
    }

    public void setGst(double gst) {
      this.gst = gst;
    }

    public double getQuantity() {
      return quantity;
    }

    public void setQuantity(double quantity) {
      this.quantity = quantity;
    }

    public int getNo_days() {
      return no_days;
    }

    public void setNo_days(int no_days) {
      this.no_days = no_days;
    }

    public double getNet_amount() {
      return net_amount;
    }

    public void setNet_amount(double net_amount) {
      this.net_amount = net_amount;
    }

    public String getProduct_name() {
      return product_name;
    }

    public void setProduct_name(String product_name) {
      this.product_name = product_name;
    }

    public double getGross_amount() {
      return gross_amount;
    }

    public void setGross_amount(double gross_amount) {
      this.gross_amount = gross_amount;
    }

    public double getDelivery() {
      return delivery;
    }

    public void setDelivery(double delivery) {
      this.delivery = delivery;
    }

    public double getDiscount() {
      return discount;
    }

    public void setDiscount(double discount) {
      this.discount = discount;
    }

    public String getHsn_code() {
      return hsn_code;
    }

    public void setHsn_code(String hsn_code) {
      this.hsn_code = hsn_code;
    }

    public String getCreated_at() {
      return created_at;
    }

    public void setCreated_at(String created_at) {
      this.created_at = created_at;
    }
  }
}
