/*
 * A product subscription built from one of several sources: a local database row, product data, or
 * two kinds of server response. Each constructor fills a local product id and a server id,
 * deriving whichever one the source lacks through the ProductLocalServer lookups. Those lookups
 * read fields of this object, so the field they read must be set before them. equals and hashCode
 * depend only on the local id, while isSame also compares quantity.
 */
package com.welvovan.paper.sync;

import android.content.Context;
import android.database.Cursor;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.Utility;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.GetMonthSubscriptionResponse;
import com.cyrovia.common.model.GetSubscriptionResponse;
import com.cyrovia.common.model.productData;

import java.io.Serializable;
import java.util.Objects;

public class Subscriptions implements Serializable {
    /**
     * Local product id; it is the only field used by equals and hashCode.
     */
    private int id;
    /**
     * Set apart from server_id below: the cursor and the productData-with-date constructors fill
     * the two from different sources, so their values can differ.
     */
    private int serverId;
    private int server_id;
    private String productName;
    private double productPrice;
    /**
     * The constructors that take productData store -1f rather than a real quantity.
     */
    private Float quantity;
    private DateGeneral startDate;
    private boolean isExpanded = false;
    private boolean isAlereadySubscribed = false;
    private int isBouquet;

    /*for local db conversion*/
    public Subscriptions(Cursor cursor) {
        // id has to be set first, because the server id lookup and the name lookup on the next two
        // lines both read it.
        setId(cursor.getInt(cursor.getColumnIndexOrThrow("product_id")));
        setServer_id(getProductServerId(MyApplication.getApp()));
        setProductName(Utility.getProductName(id));
        setQuantity(cursor.getFloat(cursor.getColumnIndexOrThrow("qty")));
        DateGeneral startDate = new DateGeneral();
        startDate.setFromDbDate(cursor.getString(cursor.getColumnIndexOrThrow("start_date")));
        setStartDate(startDate);
        setExpanded(false);
        // Only rows from the local database are marked as already subscribed; the other
        // constructors leave this false.
        setAlereadySubscribed(true);
        setIsBouquet(cursor.getInt(cursor.getColumnIndexOrThrow("is_bouquet")));
        setProductPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("channel_price")));
        setServerId(cursor.getInt(cursor.getColumnIndexOrThrow("server_pid")));
    }

    public Subscriptions(productData response) {
        setId(response.getId());
        setIsBouquet(response.getIsBouquet());
        // The same lookup runs again at the end, so server_id and serverId end up equal here.
        setServer_id(getProductServerId(MyApplication.getApp()));
        setProductName(response.getProductName());
        setQuantity(-1f);
        setStartDate(new DateGeneral());
        setExpanded(false);
        setProductPrice(response.getPrice());
        setServerId(getProductServerId(MyApplication.getApp()));
    }


    public Subscriptions(productData response, String date) {
        setId(response.getId());
        setIsBouquet(response.getIsBouquet());
        setServer_id(getProductServerId(MyApplication.getApp()));
        setProductName(response.getProductName());
        setQuantity(-1f);
        DateGeneral startDate = new DateGeneral();
        startDate.setFromDbDate(date);
        setStartDate(startDate);
        setProductPrice(response.getPrice());
        // Here serverId comes from the response, not from the lookup used for server_id.
        setServerId(response.getServerId());
        setExpanded(false);

    }

    public Subscriptions(GetSubscriptionResponse.Product response) {
        // server_id must come before setId, because getProductLocalId maps from this.server_id to
        // the local id.
        setServer_id(response.getProductId());
        setId(getProductLocalId(MyApplication.getApp()));
        setProductName(response.getName());
        setQuantity(response.getQty());
        setStartDate(new DateGeneral());
        setExpanded(false);
        setServerId(response.getProductId());
    }


    public Subscriptions(GetMonthSubscriptionResponse.Datum.Product response) {
        setId(response.getId());
        setServer_id(getProductServerId(MyApplication.getApp()));
        setProductName(response.getTitle());
        setQuantity(response.getQty());
        setStartDate(new DateGeneral());
        setExpanded(false);
        setServerId(getProductServerId(MyApplication.getApp()));
    }

    public Subscriptions() {
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public boolean isAlereadySubscribed() {
        return isAlereadySubscribed;
    }

    public void setAlereadySubscribed(boolean alereadySubscribed) {
        isAlereadySubscribed = alereadySubscribed;
    }

    private int getProductServerId(Context context) {
        // Each call builds a new ProductLocalServer and looks up the current this.id.
        return new ProductLocalServer().IDLocaltoServer(context).get(this.id);
    }

    public int getIsBouquet() {
        return isBouquet;
    }

    public void setIsBouquet(int isBouquet) {
        this.isBouquet = isBouquet;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    private int getProductLocalId(Context context) {
        return new ProductLocalServer().IDServertoLocal(context).get(this.server_id);
    }

    /*
     *   matches if id and quantity of the two objects match
     * */
    public boolean isSame(Subscriptions cmp) {
        // For example, two objects with id 5 and quantities 1.0 and 2.0 are equal under equals but
        // not the same here; Objects.equals makes two null quantities count as matching.
        return this.getId() == cmp.getId() && Objects.equals(this.getQuantity(), cmp.getQuantity());
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public DateGeneral getStartDate() {
        return startDate;
    }

    public void setStartDate(DateGeneral startDate) {
        this.startDate = startDate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Float getQuantity() {
        return quantity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    @Override
    public boolean equals(Object other) {
        // Only the local id is compared; name, quantity, date and server ids are ignored.
        return this.id == ((Subscriptions) other).id; // if product_id equal return true
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only id; for example, id 5 gives 31 * 1 + 5 = 36.
        int hash = 1;
        hash = 31 * hash + (id);
        return hash;
    }

}
