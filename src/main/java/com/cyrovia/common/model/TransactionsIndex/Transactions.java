/*
 * One transaction row read from JSON. Gson maps the snake_case ol_ keys onto camel-case fields,
 * and comment keeps its own name.
 */
package com.cyrovia.common.model.TransactionsIndex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An online transaction; ol_type_id 1 is a payout.
 */
public class Transactions {
    @SerializedName("ol_id")
    @Expose
    private int olId;
    @SerializedName("ol_type_id")
    @Expose
    private int olTypeId;
    /**
     * A double, so amounts can carry fractions; it stays 0 when the key is absent.
     */
    @SerializedName("ol_value")
    @Expose
    private double olValue;
    /**
     * A plain int, so an absent key reads as 0, which a caller cannot tell apart from a real 0 id.
     */
    @SerializedName("online_payout_id")
    @Expose
    private int onlinePayoutId;
    private String comment;
    /**
     * The timestamp is kept as the raw string; nothing here parses it.
     */
    @SerializedName("txn_timestamp")
    @Expose
    private String txnTimestamp;

    public int getOlId() {
        return olId;
    }

    public int getOlTypeId() {
        return olTypeId;
    }

    public double getOlValue() {
        return olValue;
    }

    public int getOnlinePayoutId() {
        return onlinePayoutId;
    }

    public String getComment() {
        return comment;
    }

    public String getTxnTimestamp() {
        return txnTimestamp;
    }
}
