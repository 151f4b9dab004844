/*
 * Declares the contract for one content provider under the authority com.welvovan.paper. Each
 * nested class ties together a content URI built from a path segment, directory and item MIME
 * types built from that same segment, a SQLite table name, and column-name strings. Callers pass
 * CONTENT_URI, or the URI returned by buildInsertedUri, to a ContentResolver, and the provider
 * answers with the matching type string. join_Entry is the exception: it holds only URIs and
 * directory types for combined result sets, with no table name of its own. Every class implements
 * BaseColumns, which adds the _ID and _COUNT column names.
 */
package com.welvovan.paper.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class DbContract {

    /**
     * ContentResolver routes a content URI by this authority to the provider registered under it.
     * This string must therefore equal the provider's android:authorities value, or every URI
     * below resolves to nothing.
     */
    public static final String CONTENT_AUTHORITY = "com.welvovan.paper";

    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Each PATH_ constant is the single segment after the authority, and the same string is reused
     * in that entry's MIME types. Changing one here therefore changes both the URI and the type
     * together. The private ones can only be used inside this class.
     */
    public static final String PATH_CUSTOMER = "customer";

    public static final String PATH_HARDWARE_DETAIL = "hardware_detail";
    /**
     * Private, so other code reaches this path through customer_balance_Entry.CONTENT_URI. The
     * public PATH_BALANCE_WITH_NAME below is the segment for that entry's second URI.
     */
    private static final String PATH_CUSTOMER_BALANCE = "customer_balance";
    public static final String PATH_BALANCE_WITH_NAME = "balance_with_name";
    private static final String PATH_CUSTOMER_RATE_EXTRA = "customer_rate_extra";
    private static final String PATH_CUSTOMER_STATUS = "customer_status";
    private static final String PATH_PRODUCT_STATUS = "product_status";
    public static final String PATH_PRODUCT = "product";
    public static final String PATH_PRODUCT_RATE = "product_rate";
    /**
     * The constant name says EXTRA, but the segment is product_extra_rate, which is the same
     * string as product_extra_rate_Entry.TABLE_NAME.
     */
    private static final String PATH_PRODUCT_EXTRA = "product_extra_rate";
    public static final String PATH_SUBSCRIPTION = "subscription";
    public static final String PATH_SUBSCRIPTION_WITH_NAME = "subscription_with_name";
    public static final String PATH_SUBSCRIPTION_WITH_CUSTOMER = "subscription_with_customer";
    public static final String PATH_BILL = "bill";
    public static final String PATH_SHOP_BALANCE = "shop_balance";
    public static final String PATH_PAYMENT = "payment";
    public static final String PATH_PAYMENT_BACKUP = "payment_backup";

    /**
     * These two long segments back the two combined URIs in join_Entry. They list the same three
     * words in opposite order, so each URI and its type must be built from the matching constant.
     */
    public static final String PATH_PRODUCT_CUSTOMER_WITH_SUBSCRIPTION = "product_with_subscription_and_customer_with_subscription";
    public static final String PATH_CUSTOMER_PRODUCT_WITH_SUBSCRIPTION = "customer_with_subscription_and_product_with_subscription";
    private static final String PATH_NOTIFICATION = "notification";
    private static final String PATH_SHARE_REMINDER = "share_reminder";
    public static final String PATH_SYNC_LOG = "sync_log";
    /**
     * In this class this segment feeds only join_Entry.CONTENT_TYPE_PRODUCT_STATUS_WITH_SERVER. No
     * URI constant is built from it here.
     */
    public static final String PATH_PRODUCT_STATUS_WITH_SERVER = "product_status_with_server";


    /**
     * The _ID column from BaseColumns is the local row id that buildInsertedUri appends. Server
     * ids are kept in separate columns such as COLUMN_SERVER_CUSTOMER_ID.
     */
    public static final class customer_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CUSTOMER).build();

        /**
         * The directory type is for the whole-table URI and the item type is for CONTENT_URI plus
         * an id. For example: vnd.android.cursor.dir/com.welvovan.paper/customer and
         * vnd.android.cursor.item/com.welvovan.paper/customer. The other entries build their types the
         * same way.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_CUSTOMER;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_CUSTOMER;

        public static final String TABLE_NAME = "customer";

        /**
         * Java constant names and stored column names do not always match. For example,
         * COLUMN_BILL_AMOUNT stores last_bill_amount, COLUMN_GST_APPLICABLE stores igst_applicable
         * and COLUMN_DATE stores status_date. SQL and ContentValues keys must use the constant,
         * never a name guessed from it.
         */
        public static final String COLUMN_SERVER_CUSTOMER_ID = "server_cid";
        public static final String COLUMN_CUSTOMER_CODE = "customer_code";
        public static final String COLUMN_SEQ_NO = "seq_no";
        public static final String COLUMN_FULL_NAME = "full_name";
        public static final String COLUMN_MOBILE1 = "mobile1";
        public static final String COLUMN_MOBILE2 = "mobile2";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_LOCALITY = "locality";
        public static final String COLUMN_DELIVERY_ADDRESS = "delivery_address";
        public static final String COLUMN_BILLING_ADDRESS = "billing_address";
        public static final String COLUMN_SECURITY_DEPOSIT = "security_deposit";
        public static final String COLUMN_REMARK = "remark";
        public static final String COLUMN_UNBILLED_AMOUNT = "unbilled_amount";
        public static final String COLUMN_UNBILLED_DATE = "unbilled_date";
        public static final String COLUMN_BILL_AMOUNT = "last_bill_amount";
        public static final String COLUMN_BILL_NAME = "bill_name";
        public static final String COLUMN_BILL_DATE = "last_bill_date";
        public static final String COLUMN_DUE_DATE = "due_date";
        public static final String COLUMN_PAYMENT_TIMESTAMP = "last_payment_timestamp";
        public static final String COLUMN_PAYMENT_AMOUNT = "last_payment_amount";
        public static final String COLUMN_PAYMENT_MODE = "last_payment_mode";
        public static final String COLUMN_BILL_FREQUENCY = "bill_frequency";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";
        public static final String COLUMN_GENERTE_BILL = "generate_bill";
        public static final String COLUMN_BILL_TYPE = "bill_type";
        public static final String COLUMN_ACTIVE_YN = "active_yn";
        public static final String COLUMN_GST_APPLICABLE = "igst_applicable";
        public static final String COLUMN_BALANCE_AMOUNT = "balance_amount";
        public static final String COLUMN_CUSTOMER_FOLLOW_UP_COMMENT = "follow_up_comments";
        public static final String COLUMN_CUSTOMER_FOLLOW_UP_DATE = "follow_up_date";
        public static final String COLUMN_GST_NO = "gst_no";
        public static final String COLUMN_IS_PAID_ONLINE = "is_paid_online";
        /**
         * This stored name, customer_delivery_charge_in_cur, differs from
         * customer_extra_rate_Entry.COLUMN_DELIVERY_IN_CUR (customer_delivery_in_cur), although
         * both constants share the same Java name.
         */
        public static final String COLUMN_DELIVERY_IN_CUR = "customer_delivery_charge_in_cur";
        public static final String COLUMN_DATE = "status_date";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

        public static int getCustomerIDFromUri(Uri uri){

            return Integer.parseInt(uri.getPathSegments().get(1));
        }

    }

    /**
     * This entry exposes two URIs: CONTENT_URI for the customer_balance table, and
     * CONTENT_URI_WITH_NAME for the balance_with_name path. The types declared first in this class
     * pair with the second URI, and CONTENT_TYPE and CONTENT_ITEM_TYPE pair with the first.
     */
    public static final class customer_balance_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CUSTOMER_BALANCE).build();



        /**
         * These two types are built from PATH_BALANCE_WITH_NAME, not PATH_CUSTOMER_BALANCE. They
         * belong to CONTENT_URI_WITH_NAME below, not to CONTENT_URI. Example:
         * vnd.android.cursor.dir/com.welvovan.paper/balance_with_name.
         */
        public static final String CONTENT_TYPE_BILL_WITH_NAME =
                ContentResolver.CURSOR_DIR_BASE_TYPE+"/"+CONTENT_AUTHORITY+"/"+PATH_BALANCE_WITH_NAME;
        public static final String CONTENT_ITEM_TYPE_BILL_WITH_NAME =
                ContentResolver.CURSOR_ITEM_BASE_TYPE+"/"+CONTENT_AUTHORITY+"/"+PATH_BALANCE_WITH_NAME;

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_CUSTOMER_BALANCE;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_CUSTOMER_BALANCE;

        public static final String TABLE_NAME = "customer_balance";

        /**
         * These are transaction rows keyed to a customer through COLUMN_CUSTOMER_ID. Each row
         * stores both a previous and a current balance next to the transaction amount.
         */
        public static final String COLUMN_TXN_ID = "txn_id";
        public static final String COLUMN_TXN_NAME = "txn_name";
        public static final String COLUMN_TXN_AMOUNT = "txn_amount";
        public static final String COLUMN_TXN_TYPE_ID = "txn_type_id";
        public static final String COLUMN_TXN_TIMESTAMP = "txn_timestamp";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";
        public static final String COLUMN_SERVER_BALANCE_ID = "server_balance_id";
        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";
        public static final String COLUMN_CURRENT_BALANCE = "current_balance";
        public static final String COLUMN_PREVIOUS_BALANCE = "previous_balance";

        public static final Uri CONTENT_URI_WITH_NAME = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BALANCE_WITH_NAME).build();


        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }


    }

    /**
     * The path segment and TABLE_NAME are both customer_rate_extra. Every column string carries a
     * customer_ prefix, so these names differ from the same-named constants in
     * product_extra_rate_Entry. For example, COLUMN_DISCOUNT_IN_CUR is customer_discount_in_cur
     * here but discount_in_cur there.
     */
    public static final class customer_extra_rate_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CUSTOMER_RATE_EXTRA).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_CUSTOMER_RATE_EXTRA;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_CUSTOMER_RATE_EXTRA;

        public static final String TABLE_NAME = "customer_rate_extra";

        /**
         * COLUMN_CUSTOMER_ID keeps the plain name customer_id. It is the one column string here
         * without the extra prefix on the timestamps and source.
         */
        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_DELIVERY_IN_CUR = "customer_delivery_in_cur";
        public static final String COLUMN_DELIVERY_IN_PERC = "customer_delivery_in_perc";
        public static final String COLUMN_DISCOUNT_IN_CUR = "customer_discount_in_cur";
        public static final String COLUMN_DISCOUNT_IN_PERC = "customer_discount_in_perc";
        public static final String COLUMN_START_DATE = "customer_start_date";
        public static final String COLUMN_END_DATE = "customer_end_date";
        public static final String COLUMN_CREATE_TIMESTAMP = "customer_create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "customer_upd_timestamp";
        public static final String COLUMN_ADDITION_SOURCE = "customer_addition_source";


        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }


    }

    /**
     * Stores active_yn with start and end dates per customer row. Its column strings match
     * product_status_Entry except for customer_id in place of product_id.
     */
    public static final class customer_status_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CUSTOMER_STATUS).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_CUSTOMER_STATUS;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_CUSTOMER_STATUS;

        public static final String TABLE_NAME = "customer_status";


        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_END_DATE = "end_date";
        public static final String COLUMN_ACTIVE_YN = "active_yn";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }


    }

    /**
     * Same column layout as customer_status_Entry, keyed by product_id. Both tables use the stored
     * names start_date, end_date and active_yn.
     */
    public static final class product_status_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_PRODUCT_STATUS).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_PRODUCT_STATUS;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_PRODUCT_STATUS;

        public static final String TABLE_NAME = "product_status";


        public static final String COLUMN_PRODUCT_ID = "product_id";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_END_DATE = "end_date";
        public static final String COLUMN_ACTIVE_YN = "active_yn";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }


    }

    /**
     * Groups URIs and directory types for combined result sets. It has no TABLE_NAME, no
     * CONTENT_ITEM_TYPE and no buildInsertedUri, so it offers no single-row form. Its _ID from
     * BaseColumns is only a column name.
     */
    public static final class join_Entry implements BaseColumns {

        public static final Uri CONTENT_URI_SUBSCRIPTION_WITH_NAME = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_SUBSCRIPTION_WITH_NAME).build();

        public static final String CONTENT_TYPE_SUBSCRIPTION_WITH_NAME =
                ContentResolver.CURSOR_DIR_BASE_TYPE+"/"+CONTENT_AUTHORITY+"/"+PATH_SUBSCRIPTION_WITH_NAME;

        public static final String CONTENT_TYPE_SUBSCRIPTION_WITH_CUSTOMER =
                ContentResolver.CURSOR_DIR_BASE_TYPE+"/"+CONTENT_AUTHORITY+"/"+PATH_SUBSCRIPTION_WITH_CUSTOMER;

        /**
         * This URI pairs with CONTENT_TYPE_SUBSCRIPTION_WITH_CUSTOMER, which is declared just
         * above it rather than next to it.
         */
        public static final Uri CONTENT_URI_SUBSCRIPTION_WITH_CUSTOMER = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_SUBSCRIPTION_WITH_CUSTOMER).build();

        /**
         * This URI and CONTENT_TYPE_SUBSCRIPTION_WITH_PRODUCT_WITH_CUSTOMER are both built from
         * PATH_PRODUCT_CUSTOMER_WITH_SUBSCRIPTION, even though the word order in the type's name
         * is different.
         */
        public static final Uri CONTENT_URI_PRODUCT_CUSTOMER_WITH_SUBSCRIPTION = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_PRODUCT_CUSTOMER_WITH_SUBSCRIPTION)
                .build();

        /**
         * This URI and CONTENT_TYPE_SUBSCRIPTION_WITH_CUSTOMER_WITH_PRODUCT are both built from
         * PATH_CUSTOMER_PRODUCT_WITH_SUBSCRIPTION.
         */
        public static final Uri CONTENT_URI_CUSTOMER_PRODUCT_WITH_SUBSCRIPTION = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CUSTOMER_PRODUCT_WITH_SUBSCRIPTION)
                .build();

        public static final String CONTENT_TYPE_SUBSCRIPTION_WITH_PRODUCT_WITH_CUSTOMER =
                ContentResolver.CURSOR_DIR_BASE_TYPE+"/"+CONTENT_AUTHORITY+"/"+
                        PATH_PRODUCT_CUSTOMER_WITH_SUBSCRIPTION;

        public static final String CONTENT_TYPE_SUBSCRIPTION_WITH_CUSTOMER_WITH_PRODUCT =
                ContentResolver.CURSOR_DIR_BASE_TYPE+"/"+CONTENT_AUTHORITY+"/"+
                        PATH_CUSTOMER_PRODUCT_WITH_SUBSCRIPTION;
        /**
         * This is a directory type only. No URI for product_status_with_server is declared in this
         * class.
         */
        public static final String CONTENT_TYPE_PRODUCT_STATUS_WITH_SERVER =
                ContentResolver.CURSOR_DIR_BASE_TYPE+"/"+CONTENT_AUTHORITY+"/"+PATH_PRODUCT_STATUS_WITH_SERVER;

    }

    /**
     * The _ID from BaseColumns is the local product id. COLUMN_SERVER_PID holds a separate id in
     * its own column.
     */
    public static final class product_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_PRODUCT).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_PRODUCT;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_PRODUCT;
        public static final String TABLE_NAME = "product";
        /**
         * Stored names again differ from some constant names. For example, COLUMN_GST_PER stores
         * gst, COLUMN_Category_ID stores category_id and COLUMN_DATE stores status_date.
         */
        public static final String COLUMN_SERVER_PID = "server_pid";
        public static final String COLUMN_Category_ID = "category_id";
        public static final String COLUMN_PRODUCT_NAME = "product_name";
        public static final String COLUMN_PRODUCT_CODE = "product_code";
        public static final String COLUMN_PRODUCT_DESC = "product_desc";
        public static final String COLUMN_PRODUCT_BILL_TYPE_ID = "product_bill_type_id";
        public static final String COLUMN_GENRE = "genre";
        public static final String COLUMN_BROADCASTER = "broadcaster";
        public static final String COLUMN_CHANNEL_PRICE = "channel_price";
        public static final String COLUMN_HD_SD = "hd_sd";
        public static final String COLUMN_PAY_FTA = "pay_fta";
        public static final String COLUMN_HSN_CODE = "hsn_code";
        public static final String COLUMN_GST_PER= "gst";
        public static final String COLUMN_DATE = "status_date";
        public static final String COLUMN_IS_BOUQUET= "is_bouquet";
        public static final String COLUMN_CHILD_IDS= "child_ids";
        /**
         * This stored name, delivery_charge_in_cur, differs from
         * product_extra_rate_Entry.COLUMN_DELIVERY_IN_CUR (delivery_in_cur).
         */
        public static final String COLUMN_DELIVERY_IN_CUR = "delivery_charge_in_cur";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";
        public static final String COLUMN_ACTIVE_YN = "active_yn";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

        public static int getProductIDFromUri(Uri uri){

            return uri == null || uri.getPathSegments() == null ? 0 : Integer.parseInt(uri.getPathSegments().get(1));
        }

    }

    /**
     * Rate rows keyed by product_id and frequency_id, each valid between start_date and end_date.
     * COLUMN_PRODUCT_BILL_TYPE_ID uses the same stored name as
     * product_Entry.COLUMN_PRODUCT_BILL_TYPE_ID.
     */
    public static final class product_rate_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_PRODUCT_RATE).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_PRODUCT_RATE;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_PRODUCT_RATE;
        public static final String TABLE_NAME = "product_rate";
        public static final String COLUMN_PRODUCT_ID = "product_id";
        public static final String COLUMN_FREQUENCY_ID = "frequency_id";
        public static final String COLUMN_PRODUCT_BILL_TYPE_ID = "product_bill_type_id";
        public static final String COLUMN_RATE_AMOUNT = "rate_amount";
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_END_DATE = "end_date";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

    /**
     * The URI path and TABLE_NAME are both product_extra_rate. Column strings here carry no
     * prefix, unlike customer_extra_rate_Entry.
     */
    public static final class product_extra_rate_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_PRODUCT_EXTRA).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_PRODUCT_EXTRA;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_PRODUCT_EXTRA;

        public static final String TABLE_NAME = "product_extra_rate";

        public static final String COLUMN_PRODUCT_ID = "product_id";
        public static final String COLUMN_DELIVERY_IN_CUR = "delivery_in_cur";
        public static final String COLUMN_DELIVERY_IN_PERC = "delivery_in_perc";
        public static final String COLUMN_DISCOUNT_IN_CUR = "discount_in_cur";
        public static final String COLUMN_DISCOUNT_IN_PERC = "discount_in_perc";
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_END_DATE = "end_date";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";


        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

    /**
     * Each row links one customer_id to one product_id for a start-to-end date range, with a
     * quantity stored under the short name qty.
     */
    public static final class subscription_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_SUBSCRIPTION).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_SUBSCRIPTION;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_SUBSCRIPTION;

        public static final String TABLE_NAME = "subscription";

        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_PRODUCT_ID = "product_id";
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_END_DATE = "end_date";
        public static final String COLUMN_QUANTITY = "qty";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

    public static final class bill_Entry implements BaseColumns{

        /**
         * Package-private, unlike the other CONTENT_URI fields, so only classes in
         * com.welvovan.paper.data can address bills through this constant.
         */
        static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BILL).build();

        /**
         * Both types are public even though CONTENT_URI above is package-private.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_BILL;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_BILL;

        public static final String TABLE_NAME = "bill";

        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";
        public static final String COLUMN_BILL_START_DATE = "start_date";
        public static final String COLUMN_BILL_END_DATE = "end_date";
        public static final String COLUMN_BILL_AMOUNT = "amount";
        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

    /**
     * Unlike most entries, this one has no addition_source or create and update timestamps. It
     * uses a single record_timestamp, and COLUMN_PAYMENT_TYPE is stored as plain type.
     */
    public static final class shop_balance_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_SHOP_BALANCE).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_SHOP_BALANCE;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_SHOP_BALANCE;

        public static final String TABLE_NAME = "shop_balance";

        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_PAYMENT_AMOUNT = "payment_amount";
        public static final String COLUMN_COMMENT = "comment";
        public static final String COLUMN_PAYMENT_TYPE = "type";
        public static final String COLUMN_IMAGE = "image";
        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_RECORD_TIMESTAMP = "record_timestamp";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

    /**
     * COLUMN_PAYMENT_MODE stores mode and COLUMN_IMAGEURL stores image_url. payment_Backup repeats
     * every one of these column strings exactly.
     */
    public static final class payment_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_PAYMENT).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_PAYMENT;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_PAYMENT;

        public static final String TABLE_NAME = "payment";

        public static final String COLUMN_PAYMENT_AMOUNT = "payment_amount";
        public static final String COLUMN_COMMENT = "comment";
        public static final String COLUMN_PAYMENT_MODE = "mode";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";
        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_RECORD_TIMESTAMP = "record_timestamp";
        public static final String COLUMN_SIGNATURE = "signature";
        public static final String COLUMN_DISCOUNT = "discount";
        public static final String COLUMN_PAID_AMOUNT = "paid_amount";
        public static final String COLUMN_IMAGEURL = "image_url";

        public static final String COLUMN_SOURCE_NAME = "source_name";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

    /**
     * Its column strings equal payment_Entry's, so rows can move between the two tables with the
     * same ContentValues keys. Only a directory type is declared, yet buildInsertedUri still
     * produces item URIs under payment_backup.
     */
    public static final class payment_Backup implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_PAYMENT_BACKUP).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_PAYMENT_BACKUP;

        public static final String TABLE_NAME = "payment_backup";

        public static final String COLUMN_PAYMENT_AMOUNT = "payment_amount";
        public static final String COLUMN_COMMENT = "comment";
        public static final String COLUMN_PAYMENT_MODE = "mode";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";
        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_RECORD_TIMESTAMP = "record_timestamp";
        public static final String COLUMN_SIGNATURE = "signature";
        public static final String COLUMN_DISCOUNT = "discount";
        public static final String COLUMN_PAID_AMOUNT = "paid_amount";
        public static final String COLUMN_IMAGEURL = "image_url";

        public static final String COLUMN_SOURCE_NAME = "source_name";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

    /**
     * Declares only a table name. With no URI or types, this table cannot be addressed through a
     * content URI from this contract.
     */
    public static final class profile_entry implements BaseColumns{

        public static final String TABLE_NAME = "profile_detail";

    }

    /**
     * The URI path is notification but TABLE_NAME is the different string notfication. SQL must
     * use TABLE_NAME, and URIs must use CONTENT_URI. COLUMN_TIME stores record_timestamp.
     */
    public static final class notification_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_NOTIFICATION).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_NOTIFICATION;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_NOTIFICATION;

        public static final String TABLE_NAME = "notfication";

        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_TIME = "record_timestamp";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

    /**
     * Constant and stored names differ here too. COLUMN_CUSTOMER_ID stores c_id,
     * COLUMN_CUSTOMER_SERVER_ID stores c_server_id, COLUMN_STB_IP_NO stores stb_no and
     * COLUMN_CARD_MAC_NO stores card_no.
     */
    public static final class hardwareDetail_Entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_HARDWARE_DETAIL).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"  + CONTENT_AUTHORITY + "/" + PATH_HARDWARE_DETAIL;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"+  CONTENT_AUTHORITY + "/" + PATH_HARDWARE_DETAIL;

        public static final String TABLE_NAME = "hardware_detail";

        public static final String COLUMN_MEMBERSHIP_NUMBER = "membership_no";
        public static final String COLUMN_STB_ROUTER_NAME = "stb_name";
        public static final String COLUMN_STB_IP_NO = "stb_no";
        public static final String COLUMN_CARD_MAC_NO = "card_no";
        public static final String COLUMN_ADDITION_SOURCE = "addition_source";
        public static final String COLUMN_SERVER_ID = "server_id";
        public static final String COLUMN_CUSTOMER_ID = "c_id";
        public static final String COLUMN_CUSTOMER_SERVER_ID = "c_server_id";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

    public static final class share_reminder_entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_SHARE_REMINDER).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"
                + CONTENT_AUTHORITY + "/" + PATH_SHARE_REMINDER;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"
                + CONTENT_AUTHORITY + "/" + PATH_SHARE_REMINDER;

        public static final String TABLE_NAME = "share_reminder";

        /**
         * COLUMN_CID stores cid, the customer link in this table. Other entries name that column
         * customer_id instead.
         */
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_EVENT_TIMESTAMP = "event_timestamp";
        public static final String COLUMN_CHANNEL_TYPE = "channel_type";
        public static final String COLUMN_SHARE_BILL_TYPE = "share_bill_type";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

    public static final class sync_log_entry implements BaseColumns{

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_SYNC_LOG).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE+"/"
                +CONTENT_AUTHORITY+"/"+PATH_SYNC_LOG;

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE+"/"
                +CONTENT_AUTHORITY+"/"+PATH_SYNC_LOG;

        public static final String TABLE_NAME = "sync_log";

        /**
         * COLUMN_TABLE_NAME is the column whose stored name is table_name. It differs from this
         * class's own TABLE_NAME constant, whose value is sync_log.
         */
        public static final String COLUMN_TABLE_NAME = "table_name";
        public static final String COLUMN_LAST_SYNC_TIMESTAMP = "last_sync_timestamp";
        public static final String COLUMN_LAST_SYNC_STATUS = "last_sync_status";
        public static final String COLUMN_LOCAL_VERSION = "local_version";
        public static final String COLUMN_SERVER_VERSION = "server_version";
        public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
        public static final String COLUMN_UPD_TIMESTAMP = "upd_timestamp";

        public static Uri buildInsertedUri(long id){
            return ContentUris.withAppendedId(CONTENT_URI,id);
        }

    }

}
