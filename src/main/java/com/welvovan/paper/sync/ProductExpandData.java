/*
 * Holds one product row for a selectable list: local id, name, bouquet flag, price, server id, a
 * checked flag, a quantity and a GST value. Instances are built directly, or from a subscription
 * response, where the local id is looked up from the server product id. They can be passed between
 * Android components as a Parcelable. Parceling carries only id, name, bouquet flag, price and
 * server id, so a copy read back has isChecked false, gst 0 and quantity 0.0f. Equality and
 * hashing use only the product name, ignoring case, so sets and maps treat same-named products as
 * one.
 */
package com.welvovan.paper.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvovan.paper.NewsPaper.Utility;
import com.cyrovia.common.model.GetAllSubscriptionResponse;
import com.cyrovia.common.util.IgnoreCase;

public class ProductExpandData implements Parcelable {

    private int id;
    private String productName;
    private int isBouquet;
    private double price;
    private int serverId;
    private boolean isChecked;
    /**
     * Boxed and starts at 0.0f, so the constructors without a quantity leave a non-null value; the
     * subscription constructor replaces it with whatever getQty returns.
     */
    private Float quantity = 0.0f;
    private double gst;

    /**
     * Leaves isChecked false, gst 0 and quantity 0.0f.
     */
    public ProductExpandData(int id,
            String productName,
            int isBouquet,
            double price,
            int serverId){
        this.id=id;
        this.productName=productName;
        this.isBouquet=isBouquet;
        this.price=price;
        this.serverId=serverId;
    }

    public ProductExpandData(int id,
                             String productName,
                             int isBouquet,
                             double price,
                             int serverId,
                             boolean isChecked){
        this.id=id;
        this.productName=productName;
        this.isBouquet=isBouquet;
        this.price=price;
        this.serverId=serverId;
        this.isChecked=isChecked;
    }

    public ProductExpandData(int id,
                             String productName,
                             int isBouquet,
                             double price,
                             int serverId,
                             boolean isChecked,
                             double gst){
        this.id=id;
        this.productName=productName;
        this.isBouquet=isBouquet;
        this.price=price;
        this.serverId=serverId;
        this.isChecked=isChecked;
        this.gst = gst;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, String, int, double,
     * int); Parcel values are positional, so the two methods must change together.
     */
    private  ProductExpandData(Parcel in){
        id=in.readInt();
        productName=in.readString();
        isBouquet=in.readInt();
        price=in.readDouble();
        serverId=in.readInt();
    }
    public ProductExpandData(GetAllSubscriptionResponse response){
        // The local id comes from a lookup keyed by the server product id, while serverId below
        // keeps the raw server id.
        id = Utility.getProductLocalIdFromServerId(response.getProductId());
        productName=response.getName();
        isBouquet=response.getIsBouquet();
        price=response.getChannelPrice();
        serverId = response.getProductId();
        isChecked = false;
        gst = response.getGst();
        quantity = response.getQty();
    }

    public Float getQuantity() {
        return quantity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }
    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = gst;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getIsBouquet() {
        return isBouquet;
    }

    public void setIsBouquet(int isBouquet) {
        this.isBouquet = isBouquet;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "ProductExpandData{" +
                "id=" + id +
                ", productName='" + productName + '\'' +
                ", isBouquet=" + isBouquet +
                ", price=" + price +
                ", serverId=" + serverId +
                ", isChecked=" + isChecked +
                ", quantity=" + quantity +
                '}';
    }

    /**
     * Needed by the Parcelable contract to rebuild instances; it delegates to the private Parcel
     * constructor.
     */
    public static final Creator<ProductExpandData> CREATOR = new Creator<ProductExpandData>() {
        @Override
        public ProductExpandData createFromParcel(Parcel in) {
            return new ProductExpandData(in);
        }

        @Override
        public ProductExpandData[] newArray(int size) {
            return new ProductExpandData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(productName);
        dest.writeInt(isBouquet);
        dest.writeDouble(price);
        dest.writeInt(serverId);
    }

    @Override
    public int hashCode() {
        // Uses the name alone, as equals does, folding case per character the same way. A null
        // name throws here.
        return IgnoreCase.hash(productName);
    }

    @Override
    public boolean equals(Object o) {
        // Compares names only, ignoring case: "Daily" at price 5 and "DAILY" at price 7 are equal.
        // This must stay consistent with hashCode above.
        return productName.equalsIgnoreCase(((ProductExpandData)o).productName);
    }
}
