/*
 * Holds one balance-sheet entry: a transaction's id, type, name, amount and time, plus the balance
 * before and after it. All of these are read-only, and the selection flag is the only state a list
 * can change.
 */
package com.welvovan.paper.sync;

/**
 * One row of a customer's balance sheet; checked marks the rows picked for deletion.
 */
public class CustomerBalance {
    private int id;
    private int customer_id;
    private int txn_id;
    private int txn_type_id;
    private String txn_name;
    private double txn_amount;
    private String txn_timestamp;
    /**
     * Both balances are kept as supplied; nothing here checks that current equals previous plus or
     * minus txn_amount.
     */
    private double previous_balance;
    private double current_balance;
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getTxn_id() {
        return txn_id;
    }

    public int getTxn_type_id() {
        return txn_type_id;
    }

    public String getTxn_name() {
        return txn_name;
    }

    public double getTxn_amount() {
        return txn_amount;
    }

    public String getTxn_timestamp() {
        return txn_timestamp;
    }

    public double getPrevious_balance() {
        return previous_balance;
    }

    public double getCurrent_balance() {
        return current_balance;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
