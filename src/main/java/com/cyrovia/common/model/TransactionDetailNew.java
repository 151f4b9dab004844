/*
 * Wraps one read-only TransactionData record: charges, customer id, ETA, name, payment mode,
 * amount, date and transaction id.
 */
package com.cyrovia.common.model;

public class TransactionDetailNew {

    public TransactionData getData() {
        return data;
    }

    TransactionData data;

    /**
     * A non-static inner class, so each instance is tied to an enclosing TransactionDetailNew;
     * with no setters or constructor, only reflection can fill its private fields from outside.
     */
    public class TransactionData{
        private double charges;
        private int customer_id;
        /**
         * eta and txn_date are plain strings, and nothing here parses them.
         */
        private String eta;
        private String name;
        private String payment_mode;
        private double txn_amount;
        private String txn_date ;
        private String txn_id;

        public int getCustomer_id() {
            return customer_id;
        }

        public String getTxn_id() {
            return txn_id;
        }

        public String getName() {
            return name;
        }

        public double getTxn_amount() {
            return txn_amount;
        }

        public String getTxn_date() {
            return txn_date;
        }

        public String getPayment_mode() {
            return payment_mode;
        }

        public double getCharges() {
            return charges;
        }

        public String getEta() {
            return eta;
        }
    }
}
