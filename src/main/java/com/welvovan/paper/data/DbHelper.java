/*
 * SQLiteOpenHelper for the local database. It creates nine tables, seeds sync_log with version-0
 * rows, and on every version bump drops everything and creates it again. The first instance
 * constructed becomes a static singleton holding the context and an open writable database.
 * deleteDatabase and refreshDatabase depend on that singleton: they empty tables through the
 * in-process DbProvider and then reseed sync_log. There is also a copy of a bundled database asset
 * and a raw-query helper that returns both a result cursor and a status cursor.
 */
package com.welvovan.paper.data;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.service.UserListService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.Call;

// DbHelper manages the creation and version management of the tables. It extends SQLiteOpenHelper.
public class DbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "cyrovia.db";
    /**
     * Raising this number runs onUpgrade, which wipes every local table.
     */
    private static final int DATABASE_VERSION = 59;
    private String[] params = new String[0];
    /**
     * Set only by the first constructor call. The static methods below use it, so a DbHelper must
     * be constructed before any of them is called.
     */
    private static Context context;
    private SQLiteDatabase db;
    public static DbHelper instance;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Later constructions neither replace the singleton nor open a database, and their own db
        // field stays null.
        if (instance == null) {
            instance = this;
            this.context = context;
            // Opening the writable database here runs onCreate or onUpgrade straight away, rather
            // than on first use.
            db = this.getWritableDatabase();
        }
    }

    /**
     * Copies the bundled asset byte for byte over the app's database file. It needs the static
     * context, so a DbHelper must already exist. The nested try/finally blocks close both streams
     * even when a read or write throws, and the output stream is closed only if it was opened.
     */
    public static void copydatabase() throws IOException {

        //Open the bundled db as the input stream
        InputStream myInput = context.getAssets().open("merapapero.db");
        try {

        // Path to the app's database file
        String outFileName = "/data/data/com.welvovan.paper/databases/" + "cyrovia.db";

        //Open the db file as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        try {

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read() returns -1 at end of stream, which ends the loop. A 2500-byte asset, for example,
        // is written in chunks of 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        } finally {
            myOutput.close();
        }
        } finally {
            myInput.close();
        }

    }

    /**
     * Resets plan_end_date, cancels the HTTP dispatcher's queued and running calls, then empties
     * eight tables and reseeds sync_log. It is synchronized on the class, so two resets cannot
     * overlap.
     */
    public static synchronized void deleteDatabase(Context mcontext) {
        SharedPreferencesManager.setSharedString(mcontext, "plan_end_date", "");
        try {
            // The count is read again on each pass, and the size check skips indexes that are no
            // longer in the list snapshot when calls finish mid-loop.
            for (int i = 0; i < UserListService.getDispatcher().queuedCallsCount(); i++) {
                if (i < UserListService.getDispatcher().queuedCalls().size()) {
                    Call pendingCall = UserListService.getDispatcher().queuedCalls().get(i);
                    pendingCall.cancel();
                }
            }

            for (int i = 0; i < UserListService.getDispatcher().runningCallsCount(); i++) {
                if (i < UserListService.getDispatcher().runningCalls().size()) {
                    Call runningCall = UserListService.getDispatcher().runningCalls().get(i);
                    runningCall.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cancelAll catches any queued or running call that the index loops did not reach.
        UserListService.getDispatcher().cancelAll();
        // Uses the static context from the first constructor, not the mcontext argument.
        ContentProviderClient mProvider = context.getContentResolver().acquireContentProviderClient("com.welvovan.paper");
        // The cast needs the "com.welvovan.paper" provider to be a DbProvider running in this process.
        // getLocalContentProvider returns null otherwise.
        DbProvider provider = (DbProvider) mProvider.getLocalContentProvider();
        // shop_balance is not in this list, so its rows survive the reset.
        provider.delete(DbContract.customer_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.payment_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.payment_Backup.CONTENT_URI, null, null);
        provider.delete(DbContract.product_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.product_rate_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.subscription_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.hardwareDetail_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.sync_log_entry.CONTENT_URI, null, null);
        // The provider client is released only after all the deletes have run.
        mProvider.release();
        // Reseeds sync_log through the singleton's own database handle, so this call needs the
        // first-constructed instance.
        instance.addSetting(instance.db);
    }

    /**
     * Clears the same eight tables and reseeds sync_log like deleteDatabase. It does not cancel
     * network calls, does not reset plan_end_date, and is not synchronized.
     */
    public static void refreshDatabase() {
        ContentProviderClient mProvider = context.getContentResolver().acquireContentProviderClient("com.welvovan.paper");
        DbProvider provider = (DbProvider) mProvider.getLocalContentProvider();
        provider.delete(DbContract.customer_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.payment_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.payment_Backup.CONTENT_URI, null, null);
        provider.delete(DbContract.product_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.product_rate_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.subscription_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.hardwareDetail_Entry.CONTENT_URI, null, null);
        provider.delete(DbContract.sync_log_entry.CONTENT_URI, null, null);
        mProvider.release();
        instance.addSetting(instance.db);
    }

    // called when the database is created for the FIRST time. If a database already exists on disk with the same DATABASE_NAME, this method will NOT be called.
    @Override
    public void onCreate(SQLiteDatabase svdb) {
        // The UNIQUE ... ON CONFLICT IGNORE clauses on product_name, customer full_name and
        // hardware server_id make a duplicate insert silently skip the row. For example, a second
        // customer with an existing full_name is dropped without an error.
        String CREATE_PRODUCT_TABLE = "CREATE TABLE product (_id INTEGER PRIMARY KEY AUTOINCREMENT,server_pid INTEGER , product_name TEXT NOT NULL, hsn_code TEXT , product_desc TEXT , create_timestamp TEXT, upd_timestamp TEXT, addition_source INTEGER, delivery_charge_in_cur  REAL, status_date TEXT , active_yn INTEGER NOT NULL, gst REAL , child_ids TEXT , genre TEXT , hd_sd TEXT , pay_fta TEXT , is_bouquet INTEGER , channel_price  REAL, broadcaster  TEXT, product_code  TEXT,  UNIQUE (product_name) ON CONFLICT IGNORE);";
        String CREATE_PRODUCT_RATE_TABLE = "CREATE TABLE product_rate (_id INTEGER PRIMARY KEY AUTOINCREMENT,product_id INTEGER,frequency_id INTEGER, product_bill_type_id INTEGER, rate_amount REAL, start_date TEXT NOT NULL, end_date TEXT , addition_source INTEGER, create_timestamp TEXT, upd_timestamp TEXT,  FOREIGN KEY (product_id) REFERENCES product (_id) ) ;";
        // security_deposit is NOT NULL with no default, so every customer insert must supply it.
        String CREATE_CUSTOMER_TABLE = "CREATE TABLE customer (_id INTEGER PRIMARY KEY AUTOINCREMENT,server_cid INTEGER, full_name TEXT NOT NULL , remark TEXT , follow_up_date TEXT , follow_up_comments TEXT , bill_name TEXT NOT NULL , locality TEXT , seq_no REAL, email TEXT , mobile1 TEXT , mobile2 TEXT , billing_address TEXT , delivery_address TEXT , last_bill_date TEXT, last_bill_amount REAL, last_payment_timestamp TEXT, last_payment_amount REAL, last_payment_mode TEXT , balance_amount REAL, unbilled_amount REAL , unbilled_date TEXT , addition_source INTEGER, create_timestamp TEXT , upd_timestamp TEXT , bill_type INTEGER , bill_frequency INTEGER , generate_bill INTEGER , is_paid_online INTEGER , customer_delivery_charge_in_cur REAL, active_yn INTEGER NOT NULL, status_date TEXT , gst_no TEXT , igst_applicable INTEGER , security_deposit REAL NOT NULL , due_date TEXT , customer_code TEXT ,  UNIQUE (full_name) ON CONFLICT IGNORE);";
        String CREATE_SUBSCRIPTION_TABLE = "CREATE TABLE subscription (_id INTEGER PRIMARY KEY AUTOINCREMENT,customer_id INTEGER,product_id INTEGER,qty FLOAT, start_date TEXT NOT NULL, end_date TEXT , addition_source INTEGER, create_timestamp TEXT, upd_timestamp TEXT,  FOREIGN KEY (product_id) REFERENCES product (_id)  ,  FOREIGN KEY (customer_id) REFERENCES customer (_id) );";
        String CREATE_PAYMENT_TABLE = "CREATE TABLE payment (_id INTEGER PRIMARY KEY AUTOINCREMENT,customer_id INTEGER,paid_amount REAL, discount REAL, payment_amount REAL, mode INTEGER, addition_source INTEGER, record_timestamp TEXT , source_name TEXT , comment TEXT , image_url TEXT , signature BLOB ,  FOREIGN KEY (customer_id) REFERENCES customer (_id) );";
        String CREATE_PAYMENT_BACKUP_TABLE = "CREATE TABLE payment_backup (_id INTEGER PRIMARY KEY AUTOINCREMENT,customer_id INTEGER,paid_amount REAL, discount REAL, payment_amount REAL, mode INTEGER, addition_source INTEGER, record_timestamp TEXT , source_name TEXT , comment TEXT , image_url TEXT , signature BLOB ,  FOREIGN KEY (customer_id) REFERENCES customer (_id) );";
        String CREATE_SHOP_BALANCE_TABLE = "CREATE TABLE shop_balance (_id INTEGER PRIMARY KEY AUTOINCREMENT,customer_id INTEGER,payment_amount REAL, type INTEGER, record_timestamp TEXT , comment TEXT, image BLOB, date TEXT,  FOREIGN KEY (customer_id) REFERENCES customer (_id) );";
        String CREATE_SYNC_LOG_TABLE = "CREATE TABLE sync_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,table_name TEXT,local_version INTEGER ,server_version INTEGER, last_sync_timestamp TEXT, last_sync_status INTEGER, create_timestamp TEXT, upd_timestamp TEXT  );";

        String CREATE_HARDWARE_DETAIL_TABLE = "CREATE TABLE hardware_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INTEGER,c_id INTEGER,c_server_id TEXT ,stb_name TEXT, membership_no TEXT , stb_no TEXT, card_no TEXT, addition_source INTEGER ,  UNIQUE (server_id) ON CONFLICT IGNORE);";

        svdb.execSQL(CREATE_PRODUCT_TABLE);
        svdb.execSQL(CREATE_PRODUCT_RATE_TABLE);
        svdb.execSQL(CREATE_CUSTOMER_TABLE);
        svdb.execSQL(CREATE_SUBSCRIPTION_TABLE);
        svdb.execSQL(CREATE_PAYMENT_TABLE);
        svdb.execSQL(CREATE_PAYMENT_BACKUP_TABLE);
        svdb.execSQL(CREATE_SHOP_BALANCE_TABLE);
        svdb.execSQL(CREATE_SYNC_LOG_TABLE);
        svdb.execSQL(CREATE_HARDWARE_DETAIL_TABLE);
        // A new database is seeded with sync_log rows in the same transaction that created the
        // tables.
        addSetting(svdb);
    }

    // Called when the database needs to be upgraded. The existing tables are dropped and created again,
    // so all the existing data needs to be refreshed
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // The old and new version numbers are ignored. Every upgrade drops all nine tables,
        // whatever the versions involved.
        db.execSQL("DROP TABLE IF EXISTS product");
        db.execSQL("DROP TABLE IF EXISTS product_rate");
        db.execSQL("DROP TABLE IF EXISTS customer");
        db.execSQL("DROP TABLE IF EXISTS subscription");
        db.execSQL("DROP TABLE IF EXISTS payment");
        db.execSQL("DROP TABLE IF EXISTS payment_backup");
        db.execSQL("DROP TABLE IF EXISTS shop_balance");
        db.execSQL("DROP TABLE IF EXISTS sync_log");
        db.execSQL("DROP TABLE IF EXISTS hardware_detail");
        // Recreating through onCreate also reseeds sync_log, so the upgraded database matches a
        // freshly installed one.
        onCreate(db);
    }

    // adds the initial sync log data in the table  - records the version value as 0
    private void addSetting(SQLiteDatabase svdb) {
        // One ContentValues is reused, and only table_name changes between inserts. Every row
        // therefore gets zero versions, zero status and the same timestamps.
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_version", 0);
        contentValues.put("local_version", 0);
        contentValues.put("last_sync_status", 0);
        contentValues.put("last_sync_timestamp", Utility.LOW_DATE);
        // getCurrentDateTime is called twice, so create and update timestamps can differ if the
        // clock ticks in between.
        contentValues.put("create_timestamp", Utility.getCurrentDateTime());
        contentValues.put("upd_timestamp", Utility.getCurrentDateTime());
        contentValues.put("table_name", "product");
        svdb.insert("sync_log", null, contentValues);
        contentValues.put("table_name", "product_rate");
        svdb.insert("sync_log", null, contentValues);
        contentValues.put("table_name", "customer");
        svdb.insert("sync_log", null, contentValues);
        contentValues.put("table_name", "subscription");
        svdb.insert("sync_log", null, contentValues);
        contentValues.put("table_name", "payment");
        svdb.insert("sync_log", null, contentValues);
        contentValues.put("table_name", "payment_backup");
        svdb.insert("sync_log", null, contentValues);
        contentValues.put("table_name", "shop_balance");
        svdb.insert("sync_log", null, contentValues);
        // Rows are written for seven created tables plus profile_detail. hardware_detail gets no
        // row.
        contentValues.put("table_name", "profile_detail");
        svdb.insert("sync_log", null, contentValues);
    }

    /**
     * Returns a one-row, one-column cursor holding the count, which the caller must close.
     */
    public Cursor getTotalNotificationRows() {
        SQLiteDatabase db = getWritableDatabase();
        String query = "Select Count(*) from notfication;";
        return db.rawQuery(query, null);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    /**
     * Returns a list of two: index 0 holds the result cursor, or null when the query gives no rows
     * or fails. Index 1 holds a one-column status cursor whose single row reads "Success" or the
     * error message.
     */
    public ArrayList<Cursor> getData(String query) {
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        String[] columns = new String[]{"mesage"};
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        alc.add(null);
        alc.add(null);

        try {
            String maxQuery = query;
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(maxQuery, null);

            //add value to cursor2
            Cursor2.addRow(new Object[]{"Success"});

            alc.set(1, Cursor2);
            // Example: a query giving 3 rows returns [cursor at row 0, "Success"]. Zero rows
            // closes the cursor and returns [null, "Success"]. Bad SQL returns [null, the error
            // message].
            if (null != c && c.getCount() > 0) {
                alc.set(0, c);
                c.moveToFirst();
                return alc;
            }
            if (null != c) {
                c.close();
            }
            return alc;
        } catch (SQLException sqlEx) {
            Log.d("printing exception", sqlEx.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {

            Log.d("printing exception", ex.getMessage());

            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        }

    }

}
