/*
 * Carries the result of a customer fetch: the customer list, a list of strings, a Meta object, a
 * total count and an array of deleted ids.
 */
package com.welvovan.paper.sync;

import com.cyrovia.common.model.Meta;

import java.io.Serializable;
import java.util.List;

public class CustomerGetResponse implements Serializable {

    private List<String> inventory;
    private List<CustomerAtServer> customers;
    private Meta meta;
    /**
     * Starts at 0, so it stays 0 if the response never sets it.
     */
    private int total = 0;
    /**
     * Has a getter but no setter, so it is null unless something assigns the field directly.
     */
    private int deleted[];

    public int[] getDeleted() {
        return deleted;
    }

    /**
     * getHardware_detail and setHardware_detail read and write the inventory field.
     */
    public List<String> getHardware_detail() {
        return inventory;
    }

    public void setHardware_detail(List<String> inventory) {
        this.inventory = inventory;
    }

    public List<CustomerAtServer> getCustomers() {
        return customers;
    }

    public void setCustomers(List<CustomerAtServer> customers) {
        this.customers = customers;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
