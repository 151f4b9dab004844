/*
 * Exposes the app's SQLite tables to content resolvers under the authority com.welvovan.paper.
 * Each single-segment path maps to either a table or a fixed join. Every entry point first turns
 * the incoming Uri into an int code through the shared static UriMatcher, then switches on that
 * code to pick a table name or a prebuilt SQLiteQueryBuilder. Codes with no case end in
 * UnsupportedOperationException, except in bulkInsert, which hands them to the base class. All
 * reads and writes go through the DbHelper created in onCreate, so onCreate must run before any
 * other call, and shutdown closes that helper. Writes call notifyChange on the Uri they touched,
 * and query registers each cursor on its own request Uri; that pairing is how open cursors learn
 * to reload.
 */
package com.welvovan.paper.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Apart from the helper field, all state is static and shared by every instance: the routing
 * matcher, the match codes and the join builders.
 */
public class DbProvider extends ContentProvider {

    /**
     * Built once at class load. The ints it uses are compile-time constants, so it does not depend
     * on the static blocks below having run first. Paths that were never registered match as
     * UriMatcher.NO_MATCH, which every switch in this class sends to its default branch.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * The left outer join keeps every customer even without a customer_balance row; such customers
     * come back with NULL balance columns. Example: customers A, B and C, with one balance row
     * each for A and B, yield 3 rows, and C's balance columns are NULL.
     */
    private static final SQLiteQueryBuilder sCustomerBalanceByNameQueryBuilder;


    /**
     * An inner join, so a subscription whose product_id matches no product row is left out of the
     * result.
     */
    private static final SQLiteQueryBuilder sSubscriptionByNameQueryBuilder;

    /**
     * An inner join, so payments whose customer_id matches no customer row do not appear.
     */
    private static final SQLiteQueryBuilder sPaymentWithCustomerQueryBuilder;


    /**
     * Pairs each product_status row with its product; statuses pointing at a missing product are
     * dropped by the inner join.
     */
    private static final SQLiteQueryBuilder sStatusWithProductQueryBuilder;


    /**
     * Pairs each subscription with its customer; subscriptions whose customer_id has no match are
     * dropped.
     */
    private static final SQLiteQueryBuilder sSubscriptionByCustomerQueryBuilder;
    /**
     * A three-way join in which both ON conditions together filter the combined rows. A
     * subscription missing either its customer or its product therefore produces no row.
     */
    private static final SQLiteQueryBuilder sSubscriptionByCustomerandSubscriptionByProduct;



    /**
     * Created in onCreate and used by every query, insert, update, delete and bulkInsert; shutdown
     * closes it.
     */
    private DbHelper mOpenHelper;

    /**
     * These are the match codes sUriMatcher returns, and the switch statements below branch on
     * them. A code only reaches its case if buildUriMatcher registers a path for it, and two
     * registered paths must not share a value, or one table's requests would be routed to another.
     */
    private static final int PRODUCT = 100;
    static final int EXPENSE = 600;
    private static final int PRODUCT_EXTRA = 101;
    private static final int PRODUCT_RATE = 102;
    private static final int CUSTOMER = 200;
    private static final int PRODUCT_STATUS = 103;
    private static final int CUSTOMER_EXTRA = 201;
    private static final int SUBSCRIPTION = 202;
    private static final int CUSTOMER_STATUS = 203;
    private static final int HARDWARE_DETAIL = 204;
    private static final int CUSTOMER_BALANCE = 300;
    private static final int PAYMENT = 301;
    private static final int PAYMENT_BACKUP = 601;
    private static final int BILL = 302;
    private static final int SHOP_BALANCE = 303;
    private static final int CUSTOMER_BALANCE_WITH_NAME = 400;
    private static final int PAYMENT_WITH_CUSTOMER = 403;
    private static final int SUBSCRIPTION_WITH_NAME = 401;
    private static final int STATUS_WITH_PRODUCT = 402;
    private static final int SYNC_LOG = 500;
    private static final int SUBSCRIPTION_WITH_CUSTOMER = 404;
    private static final int SUBSCRIPTION_WITH_CUSTOMER_AND_PRODUCT = 1111;
    private static final int SUBSCRIPTION_WITH_PRODUCT_AND_CUSTOMER = 1112;
    private static final int NOTIFICATION = 501;
    private static final int SHARE_REMINDER = 502;






    static{
        // Static blocks run in textual order after sUriMatcher is assigned. Each builder stores
        // only its table expression; the columns, WHERE, GROUP BY and ORDER BY are supplied on
        // every call.
        sCustomerBalanceByNameQueryBuilder = new SQLiteQueryBuilder();

        sCustomerBalanceByNameQueryBuilder.setTables(
               "customer LEFT OUTER JOIN customer_balance ON customer_balance.customer_id = customer._id");

    }

    static {
        sSubscriptionByNameQueryBuilder = new SQLiteQueryBuilder();

        sSubscriptionByNameQueryBuilder.setTables(
                "subscription INNER JOIN product ON subscription.product_id = product._id"
        );

    }

    static {
        sStatusWithProductQueryBuilder = new SQLiteQueryBuilder();

        sStatusWithProductQueryBuilder.setTables(
                "product_status INNER JOIN product ON product_status.product_id = product._id"
        );

    }

    static {
        sPaymentWithCustomerQueryBuilder = new SQLiteQueryBuilder();

        sPaymentWithCustomerQueryBuilder.setTables(
                "payment INNER JOIN customer ON payment.customer_id = customer._id"
        );

    }

    static {
        sSubscriptionByCustomerQueryBuilder = new SQLiteQueryBuilder();

        sSubscriptionByCustomerQueryBuilder.setTables(
                "subscription INNER JOIN customer ON subscription.customer_id = customer._id"
        );

    }

    static{
        sSubscriptionByCustomerandSubscriptionByProduct = new SQLiteQueryBuilder();

        // Both customer and product have an _id column, so any projection or selection used with
        // this join must qualify it, for example customer._id, or SQLite rejects the column as
        // ambiguous.
        sSubscriptionByCustomerandSubscriptionByProduct.setTables(
                "customer INNER JOIN product INNER JOIN subscription ON "+
                        "subscription.customer_id = customer._id and "+
                        "subscription.product_id = product._id"
        );
    }





    private static UriMatcher buildUriMatcher(){

        // NO_MATCH is also what the root Uri, with no path at all, resolves to.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Compared exactly against each incoming Uri's authority; a Uri with any other authority
        // gets NO_MATCH for every path.
        final String authority = "com.welvovan.paper";

        matcher.addURI(authority, "product", PRODUCT);
        matcher.addURI(authority, "product_rate", PRODUCT_RATE);
        matcher.addURI(authority, "customer", CUSTOMER);
        matcher.addURI(authority, "hardware_detail", HARDWARE_DETAIL);
        matcher.addURI(authority, "subscription", SUBSCRIPTION);
        matcher.addURI(authority, "payment", PAYMENT);
        matcher.addURI(authority, "payment_backup", PAYMENT_BACKUP);
        matcher.addURI(authority, "shop_balance", SHOP_BALANCE);
        matcher.addURI(authority, "bill", BILL);
        // From here on, path names need not be table names: subscription_with_name,
        // product_status_with_server and balance_with_name route to joins, not to tables of those
        // names.
        matcher.addURI(authority, "subscription_with_name", SUBSCRIPTION_WITH_NAME);
        matcher.addURI(authority, "product_status_with_server", STATUS_WITH_PRODUCT);
        matcher.addURI(authority, "balance_with_name", CUSTOMER_BALANCE_WITH_NAME);
        matcher.addURI(authority, "sync_log", SYNC_LOG);
        matcher.addURI(authority, "subscription_with_customer", SUBSCRIPTION_WITH_CUSTOMER);
        // This path and the next share one join builder and differ only in the GROUP BY order that
        // query applies.
        matcher.addURI(authority, "product_with_subscription_and_customer_with_subscription", SUBSCRIPTION_WITH_CUSTOMER_AND_PRODUCT);
        matcher.addURI(authority, "customer_with_subscription_and_product_with_subscription", SUBSCRIPTION_WITH_PRODUCT_AND_CUSTOMER);
        matcher.addURI(authority, "notification", NOTIFICATION);
        matcher.addURI(authority, "share_reminder", SHARE_REMINDER);
        matcher.addURI(authority, "customer_balance", CUSTOMER_BALANCE);
        matcher.addURI(authority, "product_extra_rate", PRODUCT_EXTRA);
        matcher.addURI(authority, "product_status", PRODUCT_STATUS);
        matcher.addURI(authority, "customer_rate_extra", CUSTOMER_EXTRA);
        matcher.addURI(authority, "customer_status", CUSTOMER_STATUS);



        return matcher;
    }

    /**
     * Only constructs the helper, and returns true unconditionally so the framework treats the
     * provider as loaded.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new DbHelper(getContext());
        return true;
    }

    /**
     * Every known path returns a vnd.android.cursor.dir type because each path names a whole table
     * or join, never one row. The subtype is always the path itself; for example, product maps to
     * vnd.android.cursor.dir/com.welvovan.paper/product.
     */
    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case PRODUCT:
                return "vnd.android.cursor.dir/com.welvovan.paper/product";
            case PRODUCT_EXTRA:
                return "vnd.android.cursor.dir/com.welvovan.paper/product_extra_rate";
            case PRODUCT_RATE:
                return "vnd.android.cursor.dir/com.welvovan.paper/product_rate";
            case PRODUCT_STATUS:
                return "vnd.android.cursor.dir/com.welvovan.paper/product_status";
            case CUSTOMER:
                return "vnd.android.cursor.dir/com.welvovan.paper/customer";
            case CUSTOMER_EXTRA:
                return "vnd.android.cursor.dir/com.welvovan.paper/customer_rate_extra";
            case SUBSCRIPTION:
                return "vnd.android.cursor.dir/com.welvovan.paper/subscription";
            case CUSTOMER_STATUS:
                return "vnd.android.cursor.dir/com.welvovan.paper/customer_status";
            case CUSTOMER_BALANCE:
                return "vnd.android.cursor.dir/com.welvovan.paper/customer_balance";
            case PAYMENT:
                return "vnd.android.cursor.dir/com.welvovan.paper/payment";
            case SHOP_BALANCE:
                return "vnd.android.cursor.dir/com.welvovan.paper/shop_balance";
            case PAYMENT_BACKUP:
                return "vnd.android.cursor.dir/com.welvovan.paper/payment_backup";
            case SUBSCRIPTION_WITH_CUSTOMER:
                return "vnd.android.cursor.dir/com.welvovan.paper/subscription_with_customer";
            case SUBSCRIPTION_WITH_NAME:
                return "vnd.android.cursor.dir/com.welvovan.paper/subscription_with_name";
            case STATUS_WITH_PRODUCT:
                return "vnd.android.cursor.dir/com.welvovan.paper/product_status_with_server";
            case CUSTOMER_BALANCE_WITH_NAME:
                return "vnd.android.cursor.dir/com.welvovan.paper/balance_with_name";
            case HARDWARE_DETAIL:
                return "vnd.android.cursor.dir/com.welvovan.paper/hardware_detail";
            case SUBSCRIPTION_WITH_CUSTOMER_AND_PRODUCT:
                return "vnd.android.cursor.dir/com.welvovan.paper/product_with_subscription_and_customer_with_subscription";
            case SUBSCRIPTION_WITH_PRODUCT_AND_CUSTOMER:
                return "vnd.android.cursor.dir/com.welvovan.paper/customer_with_subscription_and_product_with_subscription";
            case BILL:
                return "vnd.android.cursor.dir/com.welvovan.paper/bill";
            case SYNC_LOG:
                return "vnd.android.cursor.dir/com.welvovan.paper/sync_log";
            case NOTIFICATION:
                return "vnd.android.cursor.dir/com.welvovan.paper/notification";
            case SHARE_REMINDER:
                return "vnd.android.cursor.dir/com.welvovan.paper/share_reminder";

            // Reached by NO_MATCH, that is, any path buildUriMatcher did not register.
            default:
                throw new UnsupportedOperationException("Unknown uri: "+uri);
        }
    }


    /**
     * Runs the customer/balance left join with no WHERE, GROUP BY or HAVING, so every joined row
     * comes back, ordered by sortOrder. The uri parameter is not read.
     */
    private Cursor getBillWithName(Uri uri, String[] projection, String sortOrder){
        return sCustomerBalanceByNameQueryBuilder.query(mOpenHelper.getReadableDatabase(),
                projection, null, null, null, null, sortOrder);
    }

    /**
     * Returns the whole subscription/product inner join with only projection and ordering applied;
     * no filter is passed.
     */
    private Cursor getSubscriptionWithName(Uri uri, String[] projection, String sortOrder){
        return sSubscriptionByNameQueryBuilder.query(mOpenHelper.getReadableDatabase(),
                projection, null, null, null, null, sortOrder);
    }

    /**
     * Returns every product_status row that has a matching product, with only projection and
     * ordering applied.
     */
    private Cursor getStatusWithProduct(Uri uri, String[] projection, String sortOrder){
        return sStatusWithProductQueryBuilder.query(mOpenHelper.getReadableDatabase(),
                projection, null, null, null, null, sortOrder);
    }

    /**
     * Returns every payment row joined to its customer, with no filter applied.
     */
    private Cursor getPaymentWithCustomer(Uri uri, String[] projection, String sortOrder){
        return sPaymentWithCustomerQueryBuilder.query(mOpenHelper.getReadableDatabase(),
                projection, null, null, null, null, sortOrder);
    }



    /**
     * Resolves the Uri to a table or a builder, passes the caller's projection and sortOrder
     * through, and tags the returned cursor for change notification. Plain-table cases use
     * SQLiteDatabase.query with no GROUP BY or HAVING. Join cases use their builder's table
     * expression instead, and only some of them apply the caller's selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor retCursor ;

        switch (sUriMatcher.match(uri)){
            case PRODUCT:
                // For a plain-table read, selection goes straight to SQLite, and each ?
                // placeholder in it is bound from selectionArgs in order; a null selection returns
                // every row.
                retCursor = mOpenHelper.getReadableDatabase().query("product",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case SYNC_LOG:
                retCursor = mOpenHelper.getReadableDatabase().query("sync_log",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case NOTIFICATION:
                // notfication is the table name used by query, insert, delete, update and
                // bulkInsert alike, so renaming it means changing all five.
                retCursor = mOpenHelper.getReadableDatabase().query("notfication",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case PAYMENT_BACKUP:
                retCursor = mOpenHelper.getReadableDatabase().query("payment_backup",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case PRODUCT_RATE:
                retCursor = mOpenHelper.getReadableDatabase().query("product_rate",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case SHARE_REMINDER:
                retCursor = mOpenHelper.getReadableDatabase().query("share_reminder",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            // In SQLite, integer GROUP BY terms refer to result-column positions, so the caller's
            // projection order decides what is grouped. For example, a projection starting
            // {customer._id, product._id} yields one row per customer–product pair.
            case SUBSCRIPTION_WITH_CUSTOMER_AND_PRODUCT:
                // grouped by the first two result columns
                retCursor = sSubscriptionByCustomerandSubscriptionByProduct.query(
                        mOpenHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        "1,2",
                        null,
                        sortOrder
                );
                break;

            case SUBSCRIPTION_WITH_PRODUCT_AND_CUSTOMER:
                // Same join, grouped by the second and then the first result column. The set of
                // groups matches the case above; only the grouping key order differs, and it is
                // still the projection that decides which columns those are.
                retCursor = sSubscriptionByCustomerandSubscriptionByProduct.query(
                        mOpenHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        "2,1",
                        null,
                        sortOrder
                );
                break;

            case HARDWARE_DETAIL:
                retCursor = mOpenHelper.getReadableDatabase().query("hardware_detail",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            // Goes through getBillWithName, which receives neither selection nor selectionArgs, so
            // callers get the full customer/balance join.
            case CUSTOMER_BALANCE_WITH_NAME:
                retCursor = getBillWithName(uri, projection, sortOrder);
                break;

            case CUSTOMER_BALANCE:
                retCursor = mOpenHelper.getReadableDatabase().query("customer_balance",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case SHOP_BALANCE:
                retCursor = mOpenHelper.getReadableDatabase().query("shop_balance",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case BILL:
                retCursor = mOpenHelper.getReadableDatabase().query("bill",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            // Calls the builder directly, so unlike the helper methods, the caller's selection and
            // selectionArgs are applied to the joined rows.
            case SUBSCRIPTION_WITH_NAME:
                retCursor = sSubscriptionByNameQueryBuilder.query(
                        mOpenHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case SUBSCRIPTION_WITH_CUSTOMER:
                // The selection may refer to columns of both subscription and customer; any name
                // that exists in both must be table-qualified.
                retCursor = sSubscriptionByCustomerQueryBuilder.query(
                        mOpenHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case STATUS_WITH_PRODUCT:
                // Like the balance join, this helper is given no selection, so the whole
                // status/product join is returned.
                retCursor = getStatusWithProduct(uri, projection, sortOrder);
                break;

            case PAYMENT_WITH_CUSTOMER:
                retCursor = getPaymentWithCustomer(uri, projection, sortOrder);
                break;

            case PRODUCT_EXTRA:
                retCursor = mOpenHelper.getReadableDatabase().query("product_extra_rate",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case PRODUCT_STATUS:
                retCursor = mOpenHelper.getReadableDatabase().query("product_status",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;




            case CUSTOMER:
                retCursor = mOpenHelper.getReadableDatabase().query("customer",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case CUSTOMER_EXTRA:
                retCursor = mOpenHelper.getReadableDatabase().query("customer_rate_extra",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case SUBSCRIPTION:
                retCursor = mOpenHelper.getReadableDatabase().query("subscription",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case CUSTOMER_STATUS:
                retCursor = mOpenHelper.getReadableDatabase().query("customer_status",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case PAYMENT:
                retCursor = mOpenHelper.getReadableDatabase().query("payment",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;

            // Unregistered paths arrive here as NO_MATCH, before any cursor exists.
            default:
                throw new UnsupportedOperationException("Unknown uri: "+uri);

        }

        // Registers the cursor on the exact request Uri, so it reloads when a write calls
        // notifyChange on that Uri. This provider's writes notify only the Uri they wrote to, plus
        // balance_with_name after a customer insert.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return retCursor;
    }

    /**
     * Inserts one row with insertOrThrow, so SQLite constraint or schema errors surface as
     * SQLException instead of a -1 id. On success, the new row id is turned into an item Uri by
     * the matching DbContract entry class, and that Uri is returned. Join paths have no case here
     * and throw UnsupportedOperationException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        // Stays null unless a case reaches its buildInsertedUri call; the caller receives whatever
        // value is here.
        Uri returnUri = null;

        switch (match){
            case HARDWARE_DETAIL:
                try{
                    long _id = db.insertOrThrow("hardware_detail", null, values);
                    // insertOrThrow already throws on failure, so this branch only covers an id of
                    // 0 or below that arrived without an exception.
                    if(_id<=0){
                        throw new android.database.SQLException("Failed to insert row into "+uri);
                    }
                    returnUri = DbContract.hardwareDetail_Entry.buildInsertedUri(_id);
                }
                catch (android.database.SQLException e){ throw e; }
                break;

            case SYNC_LOG:
                {
                    // The braces keep this _id local. The PRODUCT_RATE case declares another _id
                    // at switch scope, and the two would clash if these braces were removed.
                    long _id = db.insertOrThrow("sync_log", null, values);
                    if(_id<=0){
                        throw new android.database.SQLException("Failed to insert row into "+uri);
                    }
                    returnUri = DbContract.sync_log_entry.buildInsertedUri(_id);
                }
                break;

            case NOTIFICATION:
                {
                    long _id = db.insertOrThrow("notfication", null, values);
                    if(_id<=0){
                        throw new android.database.SQLException("Failed to insert row into "+uri);
                    }
                    returnUri = DbContract.notification_Entry.buildInsertedUri(_id);
                }
                break;

            case SHARE_REMINDER:
                {
                    long _id = db.insertOrThrow("share_reminder", null, values);
                    if(_id<=0){
                        throw new android.database.SQLException("Failed to insert row into "+uri);
                    }
                    returnUri = DbContract.share_reminder_entry.buildInsertedUri(_id);
                }
                break;

            case PRODUCT_RATE:
                // Declared at switch scope, so the name stays visible in every later case; later
                // cases therefore use distinct names such as b_id and sub_id.
                long _id = db.insertOrThrow("product_rate", null, values);
                if(_id>0){
                    returnUri = DbContract.product_rate_Entry.buildInsertedUri(_id);
                }
                else{
                    throw new android.database.SQLException("Failed to insert row into "+uri);
                }
                break;


            case PAYMENT_BACKUP:
                long b_id = db.insertOrThrow("payment_backup", null, values);
                if(b_id>0){
                    returnUri = DbContract.payment_Backup.buildInsertedUri(b_id);
                }
                else{
                    throw new android.database.SQLException("Failed to insert row into "+uri);
                }
                break;


            case CUSTOMER_BALANCE:
                long customer_balance_id = db.insertOrThrow("customer_balance", null, values);
                if(customer_balance_id>0){
                    returnUri = DbContract.customer_balance_Entry.buildInsertedUri(customer_balance_id);
                }
                else{
                    throw new android.database.SQLException("Failed to insert row into "+uri);
                }
                break;

            case PRODUCT:
                try {
                    long product_id = db.insertOrThrow("product", null, values);
                    if(product_id>0){
                        returnUri = DbContract.product_Entry.buildInsertedUri(product_id);
                    }
                    else{
                        throw new android.database.SQLException("Failed to insert row into "+uri);
                    }
                }catch (android.database.SQLException e){}
                break;

            case CUSTOMER:
                try {
                    long customer_id = db.insertOrThrow("customer", null, values);
                    if (customer_id > 0) {
                        returnUri = DbContract.customer_Entry.buildInsertedUri(customer_id);
                    } else {
                        throw new android.database.SQLException("Failed to insert row into " + uri);
                    }
                }catch (android.database.SQLException e){ throw e; }
                // balance_with_name reads customer LEFT OUTER JOIN customer_balance, so a new
                // customer adds a row there even before it has a balance. This extra notification
                // lets cursors on that join reload.
                getContext().getContentResolver().notifyChange(DbContract.customer_balance_Entry.CONTENT_URI_WITH_NAME, null);
                break;





            case PRODUCT_EXTRA:
                {
                    long extra_product_id = db.insertOrThrow("product_extra_rate", null, values);
                    if (extra_product_id > 0) {
                        returnUri = DbContract.product_extra_rate_Entry.buildInsertedUri(extra_product_id);
                    } else {
                        throw new android.database.SQLException("Failed to insert row into " + uri);
                    }
                }
                break;

            case PRODUCT_STATUS:
                {
                    long status_id = db.insertOrThrow("product_status", null, values);
                    if(status_id>0){
                        returnUri = DbContract.product_status_Entry.buildInsertedUri(status_id);
                    }
                    else{
                        throw new android.database.SQLException("Failed to insert row into "+uri);
                    }
                }
                break;

            case CUSTOMER_STATUS:
                try{
                    long customer_status_id = db.insertOrThrow("customer_status", null, values);
                    if(customer_status_id>0){
                        returnUri = DbContract.customer_status_Entry.buildInsertedUri(customer_status_id);
                    }
                    else{
                        throw new android.database.SQLException("Failed to insert row into "+uri);
                    }
                }
                catch (android.database.SQLException e){ throw e; }
                break;

            case CUSTOMER_EXTRA:
                try{
                    long customer_extra_id = db.insertOrThrow("customer_rate_extra", null, values);
                    if(customer_extra_id>0){
                        returnUri = DbContract.customer_extra_rate_Entry.buildInsertedUri(customer_extra_id);
                    }
                    else{
                        throw new android.database.SQLException("Failed to insert row into "+uri);
                    }
                }
                catch (android.database.SQLException e){ throw e; }
                break;

            case SUBSCRIPTION:
                long sub_id = db.insertOrThrow("subscription", null, values);
                if(sub_id>0){
                    returnUri = DbContract.subscription_Entry.buildInsertedUri(sub_id);
                }
                else{
                    throw new android.database.SQLException("Failed to insert row into "+uri);
                }
                break;

            case PAYMENT:
                long payment_id = db.insertOrThrow("payment", null, values);
                if(payment_id>0){
                    returnUri = DbContract.payment_Entry.buildInsertedUri(payment_id);
                }
                else{
                    throw new android.database.SQLException("Failed to insert row into "+uri);
                }
                break;

            case BILL:
                long bill_id = db.insertOrThrow("bill", null, values);
                if(bill_id>0){
                    returnUri = DbContract.bill_Entry.buildInsertedUri(bill_id);
                }
                else{
                    throw new android.database.SQLException("Failed to insert row into "+uri);
                }
                break;

            case SHOP_BALANCE:
                long shop_balance_id = db.insertOrThrow("shop_balance", null, values);
                if(shop_balance_id>0){
                    returnUri = DbContract.shop_balance_Entry.buildInsertedUri(shop_balance_id);
                }
                else{
                    throw new android.database.SQLException("Failed to insert row into "+uri);
                }
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: "+uri);
        }

        // Runs for every case that did not throw, waking observers of the request Uri, including
        // cursors that query registered on it.
        getContext().getContentResolver().notifyChange(uri, null);

        return returnUri;
    }

    /**
     * Deletes from the table the Uri names, using the caller's where clause, and returns the count
     * SQLite reports. Join Uris have no case here and throw.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsDeleted;

        // "1" makes delete remove all rows and still report the count
        if(selection==null){selection = "1";}
        switch (match){
            case PAYMENT_BACKUP:
                // payment_backup rows are deleted independently of payment; nothing in this method
                // keeps the two tables in step.
                rowsDeleted = db.delete("payment_backup", selection, selectionArgs);
                break;

            case SHARE_REMINDER:
                rowsDeleted = db.delete("share_reminder", selection, selectionArgs);
                break;
            case SYNC_LOG:
                rowsDeleted = db.delete("sync_log", selection, selectionArgs);
                break;
            case NOTIFICATION:
                rowsDeleted = db.delete("notfication", selection, selectionArgs);
                break;

            case CUSTOMER_BALANCE:
                rowsDeleted = db.delete("customer_balance", selection, selectionArgs);
                break;

            case PRODUCT_EXTRA:
                rowsDeleted = db.delete("product_extra_rate", selection, selectionArgs);
                break;

            case PRODUCT_RATE:
                rowsDeleted = db.delete("product_rate", selection, selectionArgs);
                break;

            case PRODUCT_STATUS:
                rowsDeleted = db.delete("product_status", selection, selectionArgs);
                break;

            case CUSTOMER_EXTRA:
                rowsDeleted = db.delete("customer_rate_extra", selection, selectionArgs);
                break;

            case CUSTOMER_STATUS:
                rowsDeleted = db.delete("customer_status", selection, selectionArgs);
                break;

            case PRODUCT:
                rowsDeleted = db.delete("product", selection, selectionArgs);
                break;

            case CUSTOMER:
                rowsDeleted = db.delete("customer", selection, selectionArgs);
                break;

            case HARDWARE_DETAIL:
                rowsDeleted = db.delete("hardware_detail", selection, selectionArgs);
                break;

            case SUBSCRIPTION:
                rowsDeleted = db.delete("subscription", selection, selectionArgs);
                break;

            case PAYMENT:
                rowsDeleted = db.delete("payment", selection, selectionArgs);
                break;

            case SHOP_BALANCE:
                rowsDeleted = db.delete("shop_balance", selection, selectionArgs);
                break;

            case BILL:
                rowsDeleted = db.delete("bill", selection, selectionArgs);
                break;

            default: throw new UnsupportedOperationException("Unknown uri: "+uri);
        }

        // A delete that matched nothing returns 0 and skips notifyChange, so observers do not
        // re-query for no change.
        if(rowsDeleted!=0){
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    /**
     * Updates rows in the table the Uri names and returns the number changed. A null selection is
     * passed through unchanged, and SQLiteDatabase.update treats that as no WHERE clause, so every
     * row of the table is updated.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        final int match = sUriMatcher.match(uri);
        int rowsUpdated;

        switch (match){
            case PAYMENT_BACKUP:
                rowsUpdated = db.update("payment_backup", values, selection, selectionArgs);
                break;

            case SHARE_REMINDER:
                rowsUpdated = db.update("share_reminder", values, selection, selectionArgs);
                break;

            case SYNC_LOG:
                rowsUpdated = db.update("sync_log", values, selection, selectionArgs);
                break;
            case NOTIFICATION:
                rowsUpdated = db.update("notfication", values, selection, selectionArgs);
                break;

            case CUSTOMER_BALANCE:
                rowsUpdated = db.update("customer_balance", values, selection, selectionArgs);
                break;

            case PRODUCT_EXTRA:
                rowsUpdated = db.update("product_extra_rate", values, selection, selectionArgs);
                break;

            case PRODUCT_RATE:
                rowsUpdated = db.update("product_rate", values, selection, selectionArgs);
                break;

            case CUSTOMER_EXTRA:
                rowsUpdated = db.update("customer_rate_extra", values, selection, selectionArgs);
                break;

            case HARDWARE_DETAIL:
                rowsUpdated = db.update("hardware_detail", values, selection, selectionArgs);
                break;

            case PRODUCT_STATUS:
                rowsUpdated = db.update("product_status", values, selection, selectionArgs);
                break;

            case CUSTOMER_STATUS:
                rowsUpdated = db.update("customer_status", values, selection, selectionArgs);
                break;

            case PRODUCT:
                rowsUpdated = db.update("product", values, selection, selectionArgs);
                break;

            case CUSTOMER:
                rowsUpdated = db.update("customer", values, selection, selectionArgs);
                break;

            case SUBSCRIPTION:
                rowsUpdated = db.update("subscription", values, selection, selectionArgs);
                break;

            case PAYMENT:
                rowsUpdated = db.update("payment", values, selection, selectionArgs);
                break;

            case SHOP_BALANCE:
                rowsUpdated = db.update("shop_balance", values, selection, selectionArgs);
                break;

            case BILL:
                rowsUpdated = db.update("bill", values, selection, selectionArgs);
                break;

            default: throw new UnsupportedOperationException("Unknown uri: "+uri);
        }

        // A zero count, such as a selection that matches no row, skips notifyChange.
        if(rowsUpdated!=0){
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    /**
     * For each supported table, all rows are inserted inside a single transaction that commits
     * once at the end instead of once per row. Unsupported paths, such as sync_log and
     * share_reminder, go to the base class.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);

        // Every case returns from inside the switch, so the count is never carried from one case
        // into another.
        int returnCount = 0;

        switch (match) {
            case PAYMENT_BACKUP:{
                // If anything throws before setTransactionSuccessful, the endTransaction call in
                // finally rolls back every row of this batch.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        // Uses insert, not insertOrThrow, so a failed row gives -1 and the loop
                        // moves on; with 5 values and one constraint violation, the remaining 4
                        // commit and the method returns 4.
                        long _id = db.insert("payment_backup", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    // Marks the batch for commit; the commit itself happens in endTransaction
                    // below.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                    if (getContext() != null) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }


                // Returns only the rows whose insert produced an id, which can be fewer than
                // values.length.
                return returnCount;
            }

            case NOTIFICATION:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("notfication", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }



            case CUSTOMER_BALANCE:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("customer_balance", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }

            case PRODUCT:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("product", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }


            // Unlike insert, a customer bulk insert notifies only the customer Uri, not
            // balance_with_name.
            case CUSTOMER:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("customer", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }


            case PRODUCT_EXTRA:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("product_extra_rate", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }


            case PRODUCT_RATE:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("product_rate", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }

            case PRODUCT_STATUS:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("product_status", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }

            case CUSTOMER_STATUS:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("customer_status", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }

            case CUSTOMER_EXTRA:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("customer_rate_extra", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }

            case HARDWARE_DETAIL:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("hardware_detail", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }

            // Subscription rows feed three join Uris, but only the subscription Uri itself is
            // notified here.
            case SUBSCRIPTION:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("subscription", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }

            case PAYMENT:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("payment", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }

            case BILL:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("bill", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }

            case SHOP_BALANCE:{
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {

                        long _id = db.insert("shop_balance", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            }

            default:
                // The base implementation calls insert once per value, with no shared transaction,
                // so each row commits and notifies on its own. A Uri that insert does not handle
                // then throws UnsupportedOperationException on the first value.
                return super.bulkInsert(uri, values);
        }
    }

    /**
     * Closes the helper, releasing the database it holds open, before the base shutdown runs.
     */
    @Override
    public void shutdown() {
        mOpenHelper.close();
        super.shutdown();
    }
}
