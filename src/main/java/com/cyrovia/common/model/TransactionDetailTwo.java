/*
 * Holds a list of transfer records, each with a bank, an id, a name, a timestamp string, an
 * ol_value amount, a transferred amount and a bank transaction id.
 */
package com.cyrovia.common.model;

import java.util.List;

public class TransactionDetailTwo {

    /**
     * With no setter or constructor, the list stays null unless reflection fills it.
     */
    private List<TransactionData> data;

    public List<TransactionData> getData() {
        return data;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing TransactionDetailTwo.
     */
    public class TransactionData{
        private String bank;
        private int id ;
        private String name;
        private String record_timestamp;
        private double ol_value;
        private double transferred_amount;
        private String bank_txn_id;

        public String getBank() {
            return bank;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRecord_timestamp() {
            return record_timestamp;
        }

        public double getOl_value() {
            return ol_value;
        }

        public double getTransferred_amount() {
            return transferred_amount;
        }

        public String getBank_txn_id() {
            return bank_txn_id;
        }
    }
}
