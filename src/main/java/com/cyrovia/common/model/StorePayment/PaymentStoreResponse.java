package com.cyrovia.common.model.StorePayment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the payment upload: the server id given to each sent local payment, and ids to drop.
 */
public class PaymentStoreResponse {
    private List<DataItem> data;
    private List<Integer> deleted;

    public List<DataItem> getData() {
        return data;
    }

    public List<Integer> getDeleted() {
        return deleted;
    }

    public static class DataItem {
        private int id;
        @SerializedName("local_id")
        @Expose
        private int localId;

        public int getId() {
            return id;
        }

        public int getLocalId() {
            return localId;
        }
    }
}
