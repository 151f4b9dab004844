/*
 * Represents one product, with its price, tax and channel attributes, as read from and written to
 * a local products table. fromCursor reads every product column of the current cursor row into the
 * private full constructor, taking the id from server_pid. getContentValues builds values for a
 * new row, stamping creation and update times and marking the source as the server.
 * getUpdateContentValues builds values for an existing row without touching its creation time or
 * source. Some properties can be reached through two accessor names that share one field.
 */
package com.welvovan.paper.sync;

import android.content.ContentValues;
import android.database.Cursor;

import com.welvovan.paper.NewsPaper.Utility;

import java.io.Serializable;

public class ProductAtServer implements Serializable {
    private String name;
    private String description;
    /**
     * Holds the server product id, which is read from and written to the server_pid column.
     */
    private int id;

    /**
     * Shared by getDelivery_charge_in_cur and getDelivery_in_cur and by their two setters.
     */
    private double delivery_charge_in_cur;
    private int active_yn;
    private String date;
    private double gst;
    private String pay_fta;
    private String genre;
    private String hd_sd;
    private int is_bouquet;
    /**
     * Kept as a single String exactly as stored in the child_ids column; nothing here splits or
     * checks it.
     */
    private String child_ids;
    private double channel_price;
    private String broadcaster;
    private String product_code;
    private String hsn_code;

    /**
     * Private, so within this class only fromCursor builds a fully populated instance. The
     * parameter order genre, hd_sd, pay_fta must be followed by callers because all three are
     * Strings, and swapping them would still compile.
     */
    private ProductAtServer(String name, String description, int id, double delivery_charge_in_cur, int active_yn, String date, double gst, String genre, String hd_sd, String pay_fta, int is_bouquet, String child_ids, double channel_price, String broadcaster, String product_code, String hsn_code) {
        this.name = name;
        this.description = description;
        this.id = id;
        this.delivery_charge_in_cur = delivery_charge_in_cur;

        this.active_yn = active_yn;
        this.date = date;
        this.gst = gst;
        this.genre = genre;
        this.hd_sd = hd_sd;
        this.pay_fta = pay_fta;
        this.is_bouquet = is_bouquet;
        this.child_ids = child_ids;
        this.channel_price = channel_price;
        this.broadcaster = broadcaster;
        this.product_code = product_code;
        this.hsn_code = hsn_code;
    }

    public ProductAtServer() {
    }

    /**
     * The cursor must be positioned on a row. getColumnIndexOrThrow throws
     * IllegalArgumentException if any of the sixteen columns read here is missing.
     */
    public static ProductAtServer fromCursor(Cursor cursor) {

        String product_name = cursor.getString(cursor.getColumnIndexOrThrow("product_name"));
        String product_desc = cursor.getString(cursor.getColumnIndexOrThrow("product_desc"));
        int server_pid = cursor.getInt(cursor.getColumnIndexOrThrow("server_pid"));
        int active_yn = cursor.getInt(cursor.getColumnIndexOrThrow("active_yn"));
        double delivery_charge_in_cur = cursor.getDouble(cursor.getColumnIndexOrThrow("delivery_charge_in_cur"));
        double gst = cursor.getDouble(cursor.getColumnIndexOrThrow("gst"));
        String status_date = cursor.getString(cursor.getColumnIndexOrThrow("status_date"));
        String genre = cursor.getString(cursor.getColumnIndexOrThrow("genre"));
        String hd_sd = cursor.getString(cursor.getColumnIndexOrThrow("hd_sd"));
        String pay_fta = cursor.getString(cursor.getColumnIndexOrThrow("pay_fta"));
        String child_ids = cursor.getString(cursor.getColumnIndexOrThrow("child_ids"));
        int is_bouquet = cursor.getInt(cursor.getColumnIndexOrThrow("is_bouquet"));

        double channel_price = cursor.getDouble(cursor.getColumnIndexOrThrow("channel_price"));
        String broadcaster = cursor.getString(cursor.getColumnIndexOrThrow("broadcaster"));

        String product_code = cursor.getString(cursor.getColumnIndexOrThrow("product_code"));
        String hsn_code = cursor.getString(cursor.getColumnIndexOrThrow("hsn_code"));



        ProductAtServer productAtServer = new ProductAtServer(product_name, product_desc, server_pid, delivery_charge_in_cur, active_yn, status_date, gst,genre,hd_sd,pay_fta,is_bouquet,child_ids,channel_price,broadcaster,product_code,hsn_code);
        return productAtServer;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    /**
     * Same effect as setBroadCaster; both assign the broadcaster field, which getBroadCaster
     * returns.
     */
    public void setBroadcaster(String broadcaster) {
        this.broadcaster = broadcaster;
    }

    public String getBroadCaster() {
        return broadcaster;
    }

    public void setBroadCaster(String broadcaster) {
        this.broadcaster = broadcaster;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getChild_ids() {
        return child_ids;
    }

    public void setChild_ids(String child_ids) {
        this.child_ids = child_ids;
    }

    public String getHd_sd() {
        return hd_sd;
    }

    public void setHd_sd(String hd_sd) {
        this.hd_sd = hd_sd;
    }

    public String getPay_fta() {
        return pay_fta;
    }

    public void setPay_fta(String pay_fta) {
        this.pay_fta = pay_fta;
    }

    public double getDelivery_charge_in_cur() {
        return delivery_charge_in_cur;
    }

    public void setDelivery_charge_in_cur(double delivery_charge_in_cur) {
        this.delivery_charge_in_cur = delivery_charge_in_cur;
    }

    public int getIs_bouquet() {
        return is_bouquet;
    }

    public void setIs_bouquet(int is_bouquet) {
        this.is_bouquet = is_bouquet;
    }

    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = gst;
    }

    /**
     * Another name for getDelivery_charge_in_cur; it reads the same field, and setDelivery_in_cur
     * below writes it.
     */
    public double getDelivery_in_cur() {
        return delivery_charge_in_cur;
    }

    public void setDelivery_in_cur(double delivery_in_cur) {
        this.delivery_charge_in_cur = delivery_in_cur;
    }


    public int getActive_yn() {
        return active_yn;
    }

    public void setActive_yn(int active_yn) {
        this.active_yn = active_yn;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHsn_code() {
        return hsn_code;
    }

    public void setHsn_code(String hsn_code) {
        this.hsn_code = hsn_code;
    }

    /**
     * Lists only id, name, description, delivery charge, active flag and date; the tax, channel
     * and code fields are left out.
     */
    @Override
    public String toString() {
        return "ProductAtServer{" +
                "id=" + id +
                ", name='" + name + '\'' +

                ", description='" + description + '\'' +

                ", delivery_charge_in_cur=" + delivery_charge_in_cur +
                ", active_yn=" + active_yn +
                ", date='" + date + '\'' +
                '}';
    }

    /**
     * Besides every product field and server_pid, it adds addition_source, always Utility.SERVER,
     * and fills create_timestamp and upd_timestamp from two separate calls to
     * Utility.getCurrentDateTime.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("product_name", name);
        cv.put("product_desc", description);
        cv.put("server_pid", id);
        cv.put("delivery_charge_in_cur", delivery_charge_in_cur);

        cv.put("active_yn", active_yn);
        cv.put("status_date", date);
        cv.put("addition_source", Utility.SERVER);
        cv.put("create_timestamp", Utility.getCurrentDateTime());
        cv.put("upd_timestamp", Utility.getCurrentDateTime());

        cv.put("gst", gst);
        cv.put("pay_fta", pay_fta);
        cv.put("genre",genre);
        cv.put("hd_sd",hd_sd);
        cv.put("is_bouquet",is_bouquet);
        cv.put("child_ids",child_ids);
        cv.put("channel_price",channel_price);
        cv.put("broadcaster",broadcaster);
        cv.put("product_code",product_code);
        cv.put("hsn_code",hsn_code);

        return cv;
    }

    /**
     * Leaves out create_timestamp and addition_source, so an update with these values keeps the
     * row's original creation time and source while refreshing upd_timestamp. server_pid is still
     * written, so the stored server id follows this object's id.
     */
    public ContentValues getUpdateContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("product_name", name);
        cv.put("product_desc", description);
        cv.put("delivery_charge_in_cur", delivery_charge_in_cur);

        cv.put("active_yn", active_yn);
        cv.put("status_date", date);
        cv.put("server_pid", id);
        cv.put("upd_timestamp", Utility.getCurrentDateTime());

        cv.put("gst", gst);
        cv.put("pay_fta", pay_fta);
        cv.put("genre",genre);
        cv.put("hd_sd",hd_sd);
        cv.put("is_bouquet",is_bouquet);
        cv.put("child_ids",child_ids);
        cv.put("channel_price",channel_price);
        cv.put("broadcaster",broadcaster);
        cv.put("product_code",product_code);
        cv.put("hsn_code",hsn_code);

        return cv;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Written by both ContentValues builders but left out of toString.
     */
    public double getChannel_price() {
        return channel_price;
    }

    public void setChannel_price(double channel_price) {
        this.channel_price = channel_price;
    }
}
