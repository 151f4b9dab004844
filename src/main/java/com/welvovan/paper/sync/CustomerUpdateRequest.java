/*
 * Holds one customer's editable details and billing settings as a plain data object that can be
 * serialized and copied. A request starts either from the no-argument constructor, with every text
 * field set to the empty string and every number zero, or from the long constructor, which assigns
 * the values it is given. createClone makes a separate instance field by field, and
 * getContentValue turns the object into column values for a database row. equals and hashCode look
 * only at the id, sequence and contact fields, so billing settings, charges and status never
 * affect equality.
 */
package com.welvovan.paper.sync;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

public class CustomerUpdateRequest implements Serializable,Cloneable{

    /**
     * Row identifier: compared first in equals and used as the seed of hashCode, but never written
     * by getContentValue.
     */
    private int id;
    private String name;
    private String remark;
    private String bill_name;
    private String mobile1;
    private String mobile2;
    private String email;
    private String locality;
    private String delivery_address;
    private String billing_address;
    private String gst_no;
    /**
     * Kept as a double, so equals compares it with Double.compare, under which NaN equals NaN
     * while 0.0 and -0.0 differ.
     */
    private double sequence_no;

    private int bill_type;
    private int bill_frequency;
    private int igst_applicable;
    private double cutomer_delivery_charge_in_cur;
    private int active_yn;
    private int generate_bill;
    private String date;
    /**
     * Initialized here as well as in the no-argument constructor, so the long constructor, which
     * never sets it, also leaves it as the empty string rather than null. It takes part in equals
     * but not in hashCode, and only a setter reaches it.
     */
    private String customer_code="";



    private double security_deposit;

    /**
     * Copies the fields one by one instead of calling Object.clone, so a field added later must
     * also be copied here or the copy keeps its default. Strings are shared by reference, which
     * leaves the two objects independent because Strings are immutable. A null argument throws
     * NullPointerException at the first field read.
     */
    public static CustomerUpdateRequest createClone(CustomerUpdateRequest customer)
    {
        CustomerUpdateRequest c = new CustomerUpdateRequest();
        c.id = customer.id;
        c.bill_type = customer.bill_type;
        c.bill_frequency = customer.bill_frequency;
        c.name =customer.name;
        c.remark = customer.remark;
        c.bill_name = customer.bill_name;
        c.mobile1 = customer.mobile1;
        c.mobile2 = customer.mobile2;
        c.email = customer.email;
        c.locality = customer.locality;
        c.delivery_address = customer.delivery_address;
        c.billing_address = customer.billing_address;
        c.sequence_no = customer.sequence_no;
        c.gst_no = customer.gst_no;
        c.igst_applicable = customer.igst_applicable;
        c.cutomer_delivery_charge_in_cur = customer.cutomer_delivery_charge_in_cur;
        c.active_yn = customer.active_yn;
        c.date = customer.date;
        c.security_deposit = customer.security_deposit;
        c.customer_code = customer.customer_code;
        c.generate_bill = customer.generate_bill;
        return c;
    }

    public String getGst_no() {
        return gst_no;
    }

    public void setGst_no(String gst_no) {
        this.gst_no = gst_no;
    }

    public int getIgst_applicable() {
        return igst_applicable;
    }

    public void setIgst_applicable(int igst_applicable) {
        this.igst_applicable = igst_applicable;
    }

    public double getCutomer_delivery_charge_in_cur() {
        return cutomer_delivery_charge_in_cur;
    }

    public void setCutomer_delivery_charge_in_cur(double cutomer_delivery_charge_in_cur) {
        this.cutomer_delivery_charge_in_cur = cutomer_delivery_charge_in_cur;
    }

    public int getActive_yn() {
        return active_yn;
    }

    public void setActive_yn(int active_yn) {
        this.active_yn = active_yn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getSecurity_deposit() {
        return security_deposit;
    }

    public void setSecurity_deposit(double security_deposit) {
        this.security_deposit = security_deposit;
    }

    public int getBill_type() {
        return bill_type;
    }

    public void setBill_type(int bill_type) {
        this.bill_type = bill_type;
    }

    public int getBill_frequency() {
        return bill_frequency;
    }

    public void setBill_frequency(int bill_frequency) {
        this.bill_frequency = bill_frequency;

    }

    public double getSequence_no() {
        return sequence_no;
    }

    public void setSequence_no(double sequence_no) {
        this.sequence_no = sequence_no;
    }

    /**
     * Sets every String field to the empty string, so a fresh request gives getContentValue and
     * equals empty text rather than null; numeric fields stay at zero.
     */
    public CustomerUpdateRequest() {
        name = "";
        remark = "";
        bill_name ="";
        mobile1 = "";
        mobile2 = "";
        email = "";
        locality = "";
        delivery_address = "";
        billing_address = "";
        gst_no = "";
        date = "";
        customer_code = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBill_name() {
        return bill_name;
    }

    public void setBill_name(String bill_name) {
        this.bill_name = bill_name;
    }

    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public void setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBilling_address() {
        return billing_address;
    }

    public void setBilling_address(String billing_address) {
        this.billing_address = billing_address;
    }

    public int getGenerate_bill() {
        return generate_bill;
    }

    public void setGenerate_bill(int generate_bill) {
        this.generate_bill = generate_bill;
    }

    /**
     * customer_code is not a parameter and keeps its empty-string initializer. String arguments
     * are stored as given, so a null passed here reaches the field and is written as null by
     * getContentValue.
     */
    public CustomerUpdateRequest(int id, int bill_type, int bill_frequency, String name, String remark, String bill_name, String mobile1, String mobile2, String email, String locality, String delivery_address, String billing_address, double sequence_no, List<String> product_ids, List<String> product_names, List<String> product_descriptions, String gst_no, int igst_applicable, double cutomer_delivery_charge_in_cur, int active_yn, String date, double security_deposit,int generate_bill) {
        this.id = id;
        this.bill_type = bill_type;
        this.bill_frequency = bill_frequency;
        this.name = name;
        this.remark = remark;
        this.bill_name = bill_name;
        this.mobile1 = mobile1;
        this.mobile2 = mobile2;
        this.email = email;
        this.locality = locality;
        this.delivery_address = delivery_address;
        this.billing_address = billing_address;
        this.sequence_no = sequence_no;
        this.gst_no = gst_no;
        this.igst_applicable = igst_applicable;
        this.cutomer_delivery_charge_in_cur = cutomer_delivery_charge_in_cur;
        this.active_yn = active_yn;
        this.date = date;
        this.security_deposit = security_deposit;
        this.generate_bill = generate_bill;
    }

    /**
     * Checks the exact class rather than using instanceof, so an instance of a subclass never
     * equals an instance of this class. Each String is compared null-safely, and two requests that
     * differ only in remark, gst_no, bill type or frequency, charges, deposit, date or the int
     * flags count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomerUpdateRequest that = (CustomerUpdateRequest) o;

        if (id != that.id) return false;
        if (Double.compare(that.sequence_no, sequence_no) != 0) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (bill_name != null ? !bill_name.equals(that.bill_name) : that.bill_name != null)
            return false;
        if (mobile1 != null ? !mobile1.equals(that.mobile1) : that.mobile1 != null) return false;
        if (mobile2 != null ? !mobile2.equals(that.mobile2) : that.mobile2 != null) return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        if (locality != null ? !locality.equals(that.locality) : that.locality != null) return false;
        if (delivery_address != null ? !delivery_address.equals(that.delivery_address) : that.delivery_address != null)
            return false;
        if (customer_code != null ? !customer_code.equals(that.customer_code) : that.customer_code != null)
            return false;

        return billing_address != null ? billing_address.equals(that.billing_address) : that.billing_address == null;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    /**
     * Combines the fields that equals compares, except customer_code, with the usual 31
     * multiplier, so equal objects always get the same hash. The double is folded through its bit
     * pattern: for sequence_no 1.0, doubleToLongBits gives 0x3FF0000000000000, XOR with its upper
     * half gives 0x3FF000003FF00000, and the int cast keeps 0x3FF00000.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (bill_name != null ? bill_name.hashCode() : 0);
        result = 31 * result + (mobile1 != null ? mobile1.hashCode() : 0);
        result = 31 * result + (mobile2 != null ? mobile2.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);

        result = 31 * result + (locality != null ? locality.hashCode() : 0);
        result = 31 * result + (delivery_address != null ? delivery_address.hashCode() : 0);
        result = 31 * result + (billing_address != null ? billing_address.hashCode() : 0);
        temp = Double.doubleToLongBits(sequence_no);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        return result;
    }

    /**
     * Column names partly differ from the field names: name goes to full_name, sequence_no to
     * seq_no, date to status_date and the delivery charge to customer_delivery_charge_in_cur.
     * Neither id nor customer_code is put, so an update that uses these values leaves those
     * columns as they are.
     */
    public ContentValues getContentValue()
    {
        ContentValues cv = new ContentValues();

        cv.put("full_name",name);
        cv.put("bill_name",bill_name);
        cv.put("locality",locality);
        cv.put("mobile1",mobile1);
        cv.put("mobile2",mobile2);
        cv.put("delivery_address",delivery_address);
        cv.put("billing_address",billing_address);
        cv.put("email",email);
        cv.put("seq_no",sequence_no);
        cv.put("bill_type",bill_type);
        cv.put("bill_frequency",bill_frequency);
        cv.put("customer_delivery_charge_in_cur",cutomer_delivery_charge_in_cur);
        cv.put("active_yn",active_yn);
        cv.put("status_date",date);
        cv.put("security_deposit",security_deposit);
        cv.put("gst_no",gst_no);
        cv.put("igst_applicable",igst_applicable);
        cv.put("generate_bill",generate_bill);
        cv.put("remark",remark);


        return cv;
    }



}
