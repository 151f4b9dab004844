/*
 * Wraps the balance rows of one page together with current_page and last_page, which it only
 * exposes, leaving paging decisions to the caller.
 */
package com.welvovan.paper.sync;

import java.util.ArrayList;

/**
 * One page of a customer's balance sheet.
 */
public class CustomerBalanceGetResponse {
    private ArrayList<CustomerBalance> balances;
    private int current_page;
    private int last_page;

    public ArrayList<CustomerBalance> getBalances() {
        return balances;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }
}
