/*
 * Carries one payment transaction's bank transaction id, amount, gateway name and order id, and
 * implements Android Parcelable so the object can be written to and rebuilt from a Parcel.
 * writeToParcel writes the three strings and then the double. The private Parcel constructor,
 * reached only through CREATOR, reads them back in that order. getTxn_id and setTxn_id are a
 * second name for BANKTXNID.
 */
package com.cyrovia.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionDetail implements Parcelable {

    private String BANKTXNID;
    private double TXNAMOUNT;
    private String GATEWAYNAME;
    private String ORDERID;

    /**
     * Reads fields in the exact order writeToParcel writes them: BANKTXNID, ORDERID, GATEWAYNAME,
     * TXNAMOUNT. Any change on one side must be mirrored on the other. TXNAMOUNT follows the
     * strings as a double.
     */
    private TransactionDetail(Parcel in) {
        BANKTXNID = in.readString();
        ORDERID = in.readString();
        GATEWAYNAME = in.readString();
        TXNAMOUNT = in.readDouble();
    }

    /**
     * Android reads this public static CREATOR field to rebuild instances; newArray only allocates
     * an array of the given size filled with nulls.
     */
    public static final Creator<TransactionDetail> CREATOR = new Creator<TransactionDetail>() {
        @Override
        public TransactionDetail createFromParcel(Parcel in) {
            return new TransactionDetail(in);
        }

        @Override
        public TransactionDetail[] newArray(int size) {
            return new TransactionDetail[size];
        }
    };

    /**
     * Returns the same shared CREATOR instance.
     */
    public static Creator<TransactionDetail> getCREATOR() {
        return CREATOR;
    }

    public String getBANKTXNID() {
        return BANKTXNID;
    }

    public void setBANKTXNID(String BANKTXNID) {
        this.BANKTXNID = BANKTXNID;
    }

    public double getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public void setTXNAMOUNT(double TXNAMOUNT) {
        this.TXNAMOUNT = TXNAMOUNT;
    }

    /**
     * Reads BANKTXNID, because the class has no separate txn_id field.
     */
    public String getTxn_id() {
        return BANKTXNID;
    }

    /**
     * Overwrites BANKTXNID, so getBANKTXNID sees the new value too.
     */
    public void setTxn_id(String txn_id) {
        this.BANKTXNID = txn_id;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getGATEWAYNAME() {
        return GATEWAYNAME;
    }

    public void setGATEWAYNAME(String GATEWAYNAME) {
        this.GATEWAYNAME = GATEWAYNAME;
    }




    @Override
    public int describeContents() {
        // Returning 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(BANKTXNID);
        dest.writeString(ORDERID);
        dest.writeString(GATEWAYNAME);
        dest.writeDouble(TXNAMOUNT);
    }
}
