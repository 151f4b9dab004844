/*
 * Carries the result of a customer upload: the customer list, a list of inventory strings and
 * max_version.
 */
package com.welvovan.paper.sync;

import java.io.Serializable;
import java.util.List;

public class CustomerGetResponsePut implements Serializable {

    private List<String> inventory;
    private List<CustomerAtServer> customers;
    /**
     * An int, so it stays 0 when the response never sets it.
     */
    private int max_version;

    public List<String> getInventory() {
        return inventory;
    }

    public void setInventory(List<String> inventory) {
        this.inventory = inventory;
    }

    public void setCustomers(List<CustomerAtServer> customers) {
        this.customers = customers;
    }

    public int getMax_version() {
        return max_version;
    }

    public void setMax_version(int max_version) {
        this.max_version = max_version;
    }

    public List<CustomerAtServer> getCustomers() {
        return customers;
    }
}
