/*
 * Runs one background synchronisation pass between the local content-provider tables and the
 * server, as a WorkManager Worker. doWork picks a sequence of per-table steps based on the stored
 * role. Each step reads its versions from the sync_log table through getversion, pushes locally
 * added rows, usually pulls server changes since the stored server version, and writes new
 * versions back through updateVersion. Ids are translated between local _id values and server ids
 * through SparseIntArray maps from CustomerLocalServer and ProductLocalServer, and doWork runs the
 * customer and product steps before the payment, rate and subscription steps that refer to them.
 * Any exception ends the pass with a retry, while a shared-preference flag and LiveBus events tell
 * the rest of the app whether a sync is running or done.
 */
package com.welvovan.paper.WorkManager;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerAtServer;
import com.welvovan.paper.sync.CustomerGetResponse;
import com.welvovan.paper.sync.CustomerGetResponsePut;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.welvovan.paper.sync.CustomerServerSync;
import com.welvovan.paper.sync.PaymentAtServer;
import com.welvovan.paper.sync.ProductAtServer;
import com.welvovan.paper.sync.ProductDescGetResponse;
import com.welvovan.paper.sync.ProductLocalServer;
import com.welvovan.paper.sync.ProductRateAtServer;
import com.welvovan.paper.sync.ProductRateGetResponse;
import com.welvovan.paper.sync.ProductRateInsertRequest;
import com.welvovan.paper.sync.ProductServerSync;
import com.welvovan.paper.sync.SubscriptionAtServer;
import com.welvovan.paper.sync.SubscriptionGetResponse;
import com.welvovan.paper.sync.SubscriptionInsertRequest;
import com.cyrovia.common.livebuspackage.LiveBus;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.ProfileModelNew.Data;
import com.cyrovia.common.model.ProfileModelNew.ProfileModelNew;
import com.cyrovia.common.model.StorePayment.PaymentStoreResponse;
import com.cyrovia.common.model.SubscriptionCheckID;
import com.cyrovia.common.model.UserPlan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The sync steps call the server-sync classes and use the responses they return directly, so each
 * step blocks the worker thread until its calls finish; only callTimeApi enqueues an asynchronous
 * call.
 */
public class AppWorker extends Worker {
    private static final String TAG = "AppWorker";
    private NotificationManager notificationManager;
    /**
     * Context passed in by WorkManager, used for shared preferences, the content resolver and the
     * id-mapping helpers.
     */
    private Context mcontext;


    /**
     * Keeps the context and looks up the system NotificationManager. WorkManager creates a new
     * worker instance for each run, so this lookup happens once per run.
     */
    public AppWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        mcontext  =context;
        notificationManager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Runs the sync steps strictly one after another. Later steps read id mappings and sync_log
     * rows that earlier steps may have just written, so changing the order changes which ids can
     * be translated.
     */
    @NonNull
    @Override
    public Result doWork() {
        // "workingProcess" stays true while a sync runs. It is cleared at the end of the try
        // block, or in the catch block when a step throws.
        SharedPreferencesManager.setSharedBoolean(mcontext,"workingProcess",true);
        try {
            // Observers get SYNC_COMPLETE false at the start. The matching true is posted only
            // after every step succeeds, so after a failure the last value they saw stays false.
            LiveBus.Companion.getInstance().postSingleLiveEventValue("SYNC_COMPLETE",false);
            ContentResolver resolver = mcontext.getContentResolver();
            // Role "9" takes the agent branch, which passes explicit agent endpoints to the
            // URL-taking overloads. Any other role uses the overloads with built-in endpoints.
            // getRole() must return a non-null string here, because equalsIgnoreCase is called on
            // it.
            if(SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {

                // master_refresh asks for a full rebuild. DbHelper.refreshDatabase runs before any
                // step, and the flag is cleared only after the whole sequence succeeds, or in the
                // catch block.
                if (SharedPreferencesManager.getSharedBoolean(mcontext, "master_refresh")) {
                    DbHelper.refreshDatabase();
                    syncProfile(resolver);

                    // Customers and products go first, so their server ids are stored locally
                    // before payments, rates and subscriptions translate their own customer and
                    // product ids through the id maps.
                    syncCustomerDescAgent(resolver,"/api/agent/customers/add","/api/agent/customers/index");
                    syncProductDesc(resolver,"/api/products/store","/api/agent/products/index");


                    syncPayment(resolver,"/api/agent/payments/store");
                    syncProductRate(resolver);
                    syncSubscription(resolver,"/api/agent/subscriptions/index","/api/agent/add-subscriptions");
                    // Customer sync runs a second time at the end. It starts from the versions the
                    // first pass stored in sync_log, and the agent overload pushes the local
                    // customers again.
                    syncCustomerDescAgent(resolver,"/api/agent/customers/add","/api/agent/customers/index");


                    SharedPreferencesManager.setSharedBoolean(mcontext, "master_refresh", false);
                } else {
                    Log.e(TAG, "onPerformSync: calling agent data");
                    syncProfile(resolver);
                    syncCustomerDescAgent(resolver,"/api/agent/customers/add","/api/agent/customers/index");
                    syncProductDesc(resolver,"/api/products/store","/api/agent/products/index");
                    syncPayment(resolver,"/api/agent/payments/store");
                    syncProductRate(resolver);
                    syncSubscription(resolver,"/api/agent/subscriptions/index","/api/agent/add-subscriptions");
                    syncCustomerDescAgent(resolver,"/api/agent/customers/add","/api/agent/customers/index");

                }

            }else {
                // Non-agent sequence: the same order as the agent branch, using the overloads with
                // built-in endpoints and the subscription step that also pulls from the server.
                syncProfile(resolver);
                syncCustomerDesc(resolver);

                syncProductDesc(resolver);

                syncPayment(resolver);
                syncProductRate(resolver);
                syncSubscription(resolver);

                syncCustomerDesc(resolver);
            }
            // SYNC_CUSTOMER_COMPLETE is posted together with SYNC_COMPLETE, and neither is posted
            // on the failure path.
            LiveBus.Companion.getInstance().postSingleLiveEventValue("SYNC_COMPLETE",true);
            LiveBus.Companion.getInstance().postSingleLiveEventValue("SYNC_CUSTOMER_COMPLETE",true);
            SharedPreferencesManager.setSharedBoolean(mcontext,"workingProcess",false);
        } catch (Exception e) {
            Log.d("complete in expection", "completet in expection");
            e.printStackTrace();
            // master_refresh is cleared on failure as well, so the retried run takes the normal
            // branch and does not call DbHelper.refreshDatabase again.
            SharedPreferencesManager.setSharedBoolean(mcontext,"master_refresh",false);
            SharedPreferencesManager.setSharedBoolean(mcontext,"workingProcess",false);
            return Result.retry();
        }
        Log.d("complete", "completet");
        // Success is returned only when no step threw. A failed sync returns retry from the catch
        // block, so WorkManager schedules it again.
        return Result.success();
    }


    /**
     * Reads the sync_log row whose table_name equals the given name and returns {local_version,
     * server_version}. When the query returns null or no row matches, both slots stay 0, so a
     * table without a sync_log row is treated as never synced. Example: a customer row with
     * local_version 25 and server_version 15 yields {25, 15}.
     */
    private int[]  getversion(ContentResolver resolver, String table) throws RemoteException {
        /** Query the sync_log to retrieve the current  local version */
        int[] array1 = new int[2];
        Uri sync_log_uri = DbContract.sync_log_entry.CONTENT_URI;

        String selection = "table_name = " + "\"" + table + "\"";
        Cursor cursor =resolver.query(sync_log_uri,null,selection,null,null);
        int Version_local = 0;
        int Version_server = 0;


        // Every path closes the cursor: the finally block covers a failing column lookup, and the
        // else branch covers an empty result.
        if (cursor != null) {
            if(cursor.getCount() > 0){
                try {
                    cursor.moveToFirst();
                    Version_local = cursor.getInt(cursor.getColumnIndexOrThrow("local_version"));
                    Version_server = cursor.getInt(cursor.getColumnIndexOrThrow("server_version"));
                    array1[0] = Version_local;
                    array1[1] = Version_server;
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }
        return array1;
    }

    /**
     * Writes array1[0] as local_version and array1[1] as server_version into the existing sync_log
     * row for the table. It sets both timestamps to the current date and time and sets
     * last_sync_status to 1. It only updates: when no row exists for the table, nothing is
     * inserted and the returned count is 0, which callers only log.
     */
    private int updateVersion(ContentResolver resolver, String table,int[] array1 ) throws RemoteException {
        /** Store the local and server versions in the sync_log */
        int count = 0;

        Uri sync_log_uri = DbContract.sync_log_entry.CONTENT_URI;
        String selection = "table_name = " + "\"" + table + "\"";
        int Version_server = array1[1];
        int Version_local = array1[0];


        ContentValues values = new ContentValues();
        values.put("server_version", Version_server);
        values.put("local_version", Version_local);
        values.put("last_sync_timestamp",Utility.getCurrentDateTime());
        values.put("last_sync_status", 1);
        values.put("upd_timestamp", Utility.getCurrentDateTime());

        count = resolver.update(sync_log_uri,values,selection,null);

        return count;
    }

    /**
     * Requests the server time with GetRequest(0) and stores a non-empty value under ServerTime.
     * The call is enqueued, so it completes later and asynchronously, possibly after doWork has
     * returned. A failure leaves the previously stored value in place.
     */
    private void callTimeApi(Context context){
        Call<UserPlan> timeApicall = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json").getServerTime(new GetRequest(0));

        timeApicall.enqueue(new Callback<UserPlan>() {
            @Override
            public void onResponse(Call<UserPlan> call, Response<UserPlan> response) {

                // Each part of the body is null-checked, so a missing body, a null field or an
                // empty string writes nothing.
                if(response.body()!=null && response.body().getServer_time()!=null && !response.body().getServer_time().isEmpty()){

                    SharedPreferencesManager.setSharedString(context,"ServerTime",response.body().getServer_time());
                }
            }

            @Override
            public void onFailure(Call<UserPlan> call, Throwable t) {

            }
        });
    }




    /**
     * Two-way customer sync for the non-agent path. Local rows without server_cid are pushed first
     * and receive their server id. Then changes since the stored server version are pulled,
     * deletions are applied, existing rows are updated and new rows are inserted. sync_log is
     * written only when the pull returned at least one customer.
     */
    private void syncCustomerDesc(ContentResolver resolver) throws Exception{
        /** Query the sync_log to retrieve the current  local version */

        int[] array1 =  getversion(resolver, "customer");
        int Version_server = array1[1];
        int Version_local = array1[0];

        CustomerServerSync customerServerSync = new CustomerServerSync();
        // Customers not yet known to the server
        Log.d(TAG,"> Get local Customers");
        ArrayList<CustomerAtServer> changes = new ArrayList<>();
        Uri customerUri = DbContract.customer_Entry.CONTENT_URI;
        // Only rows with no server id are pushed. A row stays in this set until a response entry
        // with the same full_name gives it one.
        String selection = "server_cid IS NULL ";

        Cursor cursor = resolver.query(customerUri,null,selection,null,null);
        if(cursor != null){
            while(cursor.moveToNext())
                changes.add(CustomerAtServer.fromCursor(cursor));

            cursor.close();
        }
        Log.d(TAG,"> Get local Customers completed");

        if (changes.size() == 0)
            Log.d(TAG,"> No local changes to update server");
        else{
            Log.d(TAG,"> Updating remote server with local changes");

            CustomerGetResponsePut response = customerServerSync.putCustomersAtServer(changes);

            List<CustomerAtServer> customers= response.getCustomers();

            // Server ids are written back by matching full_name, so every local row with that
            // exact name gets the id, and a returned name that matches no local row updates
            // nothing. Example: a response entry with id 40 and name A sets server_cid = 40 on
            // each row whose full_name is A.
            for(CustomerAtServer customer: customers){
                ContentValues values = new ContentValues();
                values.put("server_cid",customer.getId());
                String selection2  = "full_name= ?";
                resolver.update(DbContract.customer_Entry.CONTENT_URI,values,selection2,new String[]{String.valueOf(customer.getName())});
            }
        }

        // Retreive changes from server based on the server version.
        Log.d(TAG,"> Get remote Customers");

        // Pulls changes newer than the server version read at the start of this method; the push
        // above does not change that version.
        CustomerGetResponse getResponse = customerServerSync.getCustomerFromServer(Version_server);

         // The new server version comes from the response meta, but it is persisted only when the
         // customer list below is non-empty.
         Version_server = getResponse.getMeta().getMax_version();

        List<CustomerAtServer> customers = getResponse.getCustomers();

        // Deleted entries are server ids. Each is converted to a local id through Utility and
        // removed before the server-to-local map below is read.
        if (getResponse.getDeleted() != null && getResponse.getDeleted().length > 0) {
            for (int id : getResponse.getDeleted()) {

                Utility.removeCustomer(mcontext, Utility.getLocalIdCus(id));
            }

        }

        if (customers.size() == 0)
            Log.d(TAG,"> No server changes to update local database");
        else {

            Log.d(TAG,"> Updating local database with remote changes");

            CustomerLocalServer map = new CustomerLocalServer();
            SparseIntArray serverToLocal = map.IDServertoLocal(mcontext);

            List<ContentValues> updateList = new ArrayList<>();
            for (CustomerAtServer customer : customers){
                // SparseIntArray.get returns 0 for a missing key, so 0 means no local row carries
                // this server id and the customer is queued for insert; otherwise the row with
                // that _id is updated in place. Example: server id 40 mapped to local 7 updates
                // _id = 7, while an unmapped server id 52 is inserted.
                int Localid = serverToLocal.get(customer.getId());
                ContentValues values = customer.getContentValues();

                if (Localid == 0){
                    updateList.add(values);
                }else{
                    String whereClause  = "_id = "+ Localid;
                    resolver.update(DbContract.customer_Entry.CONTENT_URI,values,whereClause,null);
                }

            }
            ContentValues[] valuesInsertArray = updateList.toArray(new ContentValues[updateList.size()]);
            // New rows are written in one bulkInsert after all in-place updates; an empty array is
            // passed when every pulled customer already existed.
            resolver.bulkInsert(DbContract.customer_Entry.CONTENT_URI,valuesInsertArray);

            /*The highest local _id becomes the local version*/
            String[] mcolumns_a = {"MAX( _id)"};

            // The local version becomes MAX(_id) over the whole customer table, not just the rows
            // added here. If the query yields no row, the value read from sync_log is kept.
            Cursor cursor_ver_local = resolver.query(DbContract.customer_Entry.CONTENT_URI,mcolumns_a,null,null,null);

            if (cursor_ver_local != null){

                try {
                    if (cursor_ver_local.moveToFirst()) {

                        Version_local = cursor_ver_local.getInt(0);
                    }
                } finally {

                    cursor_ver_local.close();
                }
            }

            int[] array3 = new int[2];
            array3[1] = Version_server;
            array3[0] = Version_local;

            // Example: stored versions {20, 12}, a server meta max_version of 15 and a resulting
            // MAX(_id) of 25 write {25, 15} to the customer row of sync_log.
            int count = updateVersion(resolver, "customer", array3);
            if (count == 1)
                Log.d(TAG, "> Sync Log entry updated.");
        }
        Log.d(TAG,"> Finished.");
    }

    /**
     * Product counterpart of syncCustomerDesc, using built-in endpoints. It pushes products
     * without server_pid and writes their ids back by product_name. It then pulls changes since
     * the stored server version, removes deleted products, updates or inserts the rest and records
     * the versions.
     */
    private void syncProductDesc(ContentResolver resolver) throws Exception{
        /** Query the sync_log to retrieve the current  local version */
        int count = 0;
        int[] array1 =  getversion(resolver, "product");
        int Version_server = array1[1];
        int Version_local = array1[0];
        ProductServerSync productServerSync = new ProductServerSync();


        Log.d(TAG,"> Get local Products");
        ArrayList<ProductAtServer> changes = new ArrayList<>();
        Uri productUri = DbContract.product_Entry.CONTENT_URI;
        String selection = "server_pid IS NULL ";

        Cursor cursor = resolver.query(productUri,null,selection,null,null);
        if(cursor != null){
            while(cursor.moveToNext())
                changes.add(ProductAtServer.fromCursor(cursor));
            cursor.close();
        }
        Log.d(TAG,"> Get local Products completed");

        if (changes.size() == 0)
            Log.d(TAG,"> No local changes to update server");
        else{
            Log.d(TAG,"> Updating remote server with local changes");

            ProductDescGetResponse response = productServerSync.putProductsAtServer(changes);

            List<ProductAtServer> products= response.getProducts();

            // As with customers, ids are written back by product_name, so all rows that share a
            // returned name receive the same server_pid.
            for(ProductAtServer product: products){
                ContentValues values = new ContentValues();
                values.put("server_pid",product.getId());
                String selection2  = "product_name= ?";
                resolver.update(DbContract.product_Entry.CONTENT_URI,values,selection2,new String[]{String.valueOf(product.getName())});
            }

        }

        // Retreive changes from server based on the server version.
        Log.d(TAG,"> Get remote Products");

        ProductDescGetResponse getResponse = productServerSync.getProductsFromServer(Version_server);


        Version_server = getResponse.getMeta().getMax_version();

        List<ProductAtServer> products = getResponse.getProducts();

         // Unlike the customer sync, the server-to-local map here is read before the deletions
         // below are applied.
         ProductLocalServer map = new ProductLocalServer();
         SparseIntArray serverToLocal = map.IDServertoLocal(mcontext);

        if (getResponse.getDeleted() != null && getResponse.getDeleted().length > 0) {
            for (int id : getResponse.getDeleted()) {

                // Deleted server ids are converted with getProductLocalIdFromServerId and removed
                // through Utility.removeProduct.
                Utility.removeProduct(mcontext, Utility.getProductLocalIdFromServerId(id));
            }

        }

        if (products.size() == 0)
            Log.d(TAG,"> No server changes to update local database");
        else {

            Log.d(TAG,"> Updating local database with remote changes");

            List<ContentValues> updateList = new ArrayList<>();
            for (ProductAtServer product : products){
                int Localid = serverToLocal.get(product.getId());

                ContentValues values;


                // A 0 from the map means no local row, as with customers. Existing rows are
                // written with getUpdateContentValues and new rows with getContentValues, which
                // are two separate column sets built by ProductAtServer.
                if (Localid == 0){
                    values= product.getContentValues();
                    updateList.add(values);


                }else{
                     values = product.getUpdateContentValues();
                    String whereClause  = "_id = "+ Localid;
                    resolver.update(DbContract.product_Entry.CONTENT_URI,values,whereClause,null);
                }

            }
            ContentValues[] valuesInsertArray = updateList.toArray(new ContentValues[updateList.size()]);
            resolver.bulkInsert(DbContract.product_Entry.CONTENT_URI,valuesInsertArray);

            /*The highest local _id becomes the local version*/
            String[] mcolumns_a = {"MAX( _id)"};

            Cursor cursor_ver_local = resolver.query(DbContract.product_Entry.CONTENT_URI,mcolumns_a,null,null,null);

            if (cursor_ver_local != null){

                try {
                    if (cursor_ver_local.moveToFirst()) {

                        Version_local = cursor_ver_local.getInt(0);
                    }
                } finally {

                    cursor_ver_local.close();
                }
            }

            int[] array3 = new int[2];
            array3[1] = Version_server;
            array3[0] = Version_local;

            // The product entry in sync_log changes only when the pull returned products. An empty
            // pull leaves both stored versions as they were, even if the meta version moved.
            count = updateVersion(resolver, "product", array3);
            if (count == 1)
                Log.d(TAG, "> Sync Log entry updated.");
        }
        Log.d(TAG,"> Finished.");
    }
    /**
     * Same steps as the product sync above, but pushes to putUrl and pulls from getUrl; the agent
     * branch of doWork passes its product endpoints here.
     */
    private void syncProductDesc(ContentResolver resolver, String putUrl, String getUrl) throws Exception{
        /** Query the sync_log to retrieve the current  local version */
        int count = 0;
        int[] array1 =  getversion(resolver, "product");
        int Version_server = array1[1];
        int Version_local = array1[0];
        ProductServerSync productServerSync = new ProductServerSync();


        Log.d(TAG,"> Get local Products");
        ArrayList<ProductAtServer> changes = new ArrayList<>();
        Uri productUri = DbContract.product_Entry.CONTENT_URI;
        String selection = "server_pid IS NULL ";

        Cursor cursor = resolver.query(productUri,null,selection,null,null);
        if(cursor != null){
            while(cursor.moveToNext())
                changes.add(ProductAtServer.fromCursor(cursor));
            cursor.close();
        }
        Log.d(TAG,"> Get local Products completed");

        if (changes.size() == 0)
            Log.d(TAG,"> No local changes to update server");
        else{
            Log.d(TAG,"> Updating remote server with local changes");

            ProductDescGetResponse response = productServerSync.putProductsAtServer(changes, putUrl);

            List<ProductAtServer> products= response.getProducts();

            for(ProductAtServer product: products){
                ContentValues values = new ContentValues();
                values.put("server_pid",product.getId());
                String selection2  = "product_name= ?";
                resolver.update(DbContract.product_Entry.CONTENT_URI,values,selection2,new String[]{String.valueOf(product.getName())});
            }

        }

        // Retreive changes from server based on the server version.
        Log.d(TAG,"> Get remote Products");

        ProductDescGetResponse getResponse = productServerSync.getProductsFromServer(Version_server, getUrl);


        Version_server = getResponse.getMeta().getMax_version();

        List<ProductAtServer> products = getResponse.getProducts();

        ProductLocalServer map = new ProductLocalServer();
        SparseIntArray serverToLocal = map.IDServertoLocal(mcontext);

        if (getResponse.getDeleted() != null && getResponse.getDeleted().length > 0) {
            for (int id : getResponse.getDeleted()) {

                Utility.removeProduct(mcontext, Utility.getProductLocalIdFromServerId(id));
            }

        }

        if (products.size() == 0)
            Log.d(TAG,"> No server changes to update local database");
        else {

            Log.d(TAG,"> Updating local database with remote changes");

            List<ContentValues> updateList = new ArrayList<>();
            for (ProductAtServer product : products){
                int Localid = serverToLocal.get(product.getId());

                ContentValues values;


                if (Localid == 0){
                    values= product.getContentValues();
                    updateList.add(values);


                }else{
                    values = product.getUpdateContentValues();
                    String whereClause  = "_id = "+ Localid;
                    resolver.update(DbContract.product_Entry.CONTENT_URI,values,whereClause,null);
                }

            }
            ContentValues[] valuesInsertArray = updateList.toArray(new ContentValues[updateList.size()]);
            resolver.bulkInsert(DbContract.product_Entry.CONTENT_URI,valuesInsertArray);

            /*The highest local _id becomes the local version*/
            String[] mcolumns_a = {"MAX( _id)"};

            Cursor cursor_ver_local = resolver.query(DbContract.product_Entry.CONTENT_URI,mcolumns_a,null,null,null);

            if (cursor_ver_local != null){

                try {
                    if (cursor_ver_local.moveToFirst()) {

                        Version_local = cursor_ver_local.getInt(0);
                    }
                } finally {

                    cursor_ver_local.close();
                }
            }

            int[] array3 = new int[2];
            array3[1] = Version_server;
            array3[0] = Version_local;

            count = updateVersion(resolver, "product", array3);
            if (count == 1)
                Log.d(TAG, "> Sync Log entry updated.");
        }
        Log.d(TAG,"> Finished.");
    }


    /**
     * Push-only payment sync. Local payments with _id above the stored local version are sent, the
     * rows the server confirms are deleted locally, and the local version is reset to 0. Nothing
     * is pulled, and the stored server version is written back unchanged.
     */
    private void syncPayment(ContentResolver resolver) throws Exception{
        /** Query the sync_log to retrieve the current  local version */
        int count = 0;
        int[] array1 =  getversion(resolver, "payment");
        int Version_local = array1[0];

        CustomerServerSync  customerSync = new CustomerServerSync();

        // Map local customer ids to server ids
        CustomerLocalServer customers = new CustomerLocalServer();
        SparseIntArray localserver = customers.IDLocaltoServer(mcontext);

        Log.d(TAG,"> Get local Payments");
        ArrayList<PaymentAtServer> changes = new ArrayList<>();
        Uri paymentUri = DbContract.payment_Entry.CONTENT_URI;
        // Utility.LOCAL marks payments created on this device, so rows from the server are not
        // selected. Example: a local version of 30 selects local rows with _id 31 and above.
        String selection = "_id > " + Version_local + " and addition_source = " + Utility.LOCAL;

        Cursor cursor = resolver.query(paymentUri,null,selection,null,null);
        if(cursor != null){
            while(cursor.moveToNext()){
                PaymentAtServer payment = PaymentAtServer.fromCursor(cursor);
                // Customer ids are translated from local to server. A customer with no server id
                // maps to 0, because SparseIntArray.get returns 0 for a missing key.
                payment.setCustomer_id(localserver.get(payment.getCustomer_id()));
                changes.add(payment);
            }
            cursor.close();
        }
        Log.d(TAG,"> Get local Customers completed");

        if (changes.size() == 0)
            Log.d(TAG,"> No local changes to update server");
        else{
            Log.d(TAG,"> Updating remote server with local changes");

            PaymentStoreResponse response = customerSync.putPaymentsAtServerSingleSync(changes);

            // Each returned entry names the local _id it came from, and that local row is deleted,
            // so a confirmed payment leaves the local table.
            for (int i=0;i<response.getData().size();i++) {
                String selection2 = "_id = " + response.getData().get(i).getLocalId();
                resolver.delete(DbContract.payment_Entry.CONTENT_URI, selection2, null);
            }

            // After a push, the local version goes back to 0, so the next selection covers every
            // remaining local payment, including any the server did not confirm. Example: stored
            // {30, 8} with a push writes {0, 8}.
            Version_local = 0;

        }

        // When nothing was pushed, the version read at the start is written back, so updateVersion
        // still runs and refreshes the timestamps.
        int[] array3 = new int[2];
        array3[1] = array1[1];
        array3[0] = Version_local;

        count = updateVersion(resolver, "payment", array3);
        if (count == 1)
            Log.d(TAG, "> Sync Log entry updated.");

        Log.d(TAG,"> Finished.");
    }

    /**
     * Push-only payment sync for the agent branch, posting to url. It differs from the overload
     * above in which local rows it deletes after the response.
     */
    private void syncPayment(ContentResolver resolver,String url) throws Exception{
        /** Query the sync_log to retrieve the current  local version */
        int count = 0;
        int[] array1 =  getversion(resolver, "payment");
        int Version_local = array1[0];

        CustomerServerSync  customerSync = new CustomerServerSync();

        // Map local customer ids to server ids
        CustomerLocalServer customers = new CustomerLocalServer();
        SparseIntArray localserver = customers.IDLocaltoServer(mcontext);

        ArrayList<PaymentAtServer> changes = new ArrayList<>();
        Uri paymentUri = DbContract.payment_Entry.CONTENT_URI;
        String selection = "_id > " + Version_local + " and addition_source = " + Utility.LOCAL;

        Cursor cursor = resolver.query(paymentUri,null,selection,null,null);
        if(cursor != null){
            while(cursor.moveToNext()){
                PaymentAtServer payment = PaymentAtServer.fromCursor(cursor);
                payment.setCustomer_id(localserver.get(payment.getCustomer_id()));
                changes.add(payment);
            }
            cursor.close();
        }

        if (changes.size() == 0)
            Log.d(TAG,"> No local changes to update server");
        else{
            Log.d(TAG,"> Updating remote server with local changes");

            PaymentStoreResponse response = customerSync.putPaymentsAtServerSingleSync(changes,url);

            for (int i=0;i<response.getData().size();i++) {

                // A local row is deleted only when the server returned a non-zero id for it. An
                // entry with id 0 keeps its local row, and the version reset below lets that row
                // be sent again.
                if(response.getData().get(i).getId()!=0) {

                    String selection2 = "_id = " + response.getData().get(i).getLocalId();
                    resolver.delete(DbContract.payment_Entry.CONTENT_URI, selection2, null);
                }
            }

            // Values in getDeleted are used directly as local payment _id values, and each
            // matching row is deleted as well.
            if(response.getDeleted()!=null && response.getDeleted().size()>0) {
                for (int id : response.getDeleted()) {
                    String selection2 = "_id = " + id;
                    mcontext.getContentResolver().delete(DbContract.payment_Entry.CONTENT_URI, selection2, null);
                }
            }
            Version_local = 0;

        }

        int[] array3 = new int[2];
        array3[1] = array1[1];
        array3[0] = Version_local;

        count = updateVersion(resolver, "payment", array3);
        if (count == 1)
            Log.d(TAG, "> Sync Log entry updated.");

        Log.d(TAG,"> Finished.");
    }
    /**
     * Two-way sync of product rates. Local rates above the local version are pushed with server
     * product ids. Server rates since the server version are then mapped to local product ids, and
     * for each product that already had rates, all its old rates are deleted before the new ones
     * are bulk inserted.
     */
    private void syncProductRate(ContentResolver resolver) throws Exception{
        /*Product id mappings between server and local*/
        ProductLocalServer map = new ProductLocalServer();
        SparseIntArray serverToLocal = map.IDServertoLocal(mcontext);
        SparseIntArray localToServer = map.IDLocaltoServer(mcontext);

        /** Query the sync_log to retrieve the current  local version */
        int count = 0;
        int[] array1 =  getversion(resolver, "product_rate");
        int Version_server = array1[1];
        int Version_local = array1[0];
        ProductServerSync  productSync = new ProductServerSync();

        // Locally added rates newer than the local version
        Log.d(TAG,"> Get local Product Rates");
        ArrayList<ProductRateInsertRequest> changes = new ArrayList<>();
        Uri productUri = DbContract.product_rate_Entry.CONTENT_URI;
        String selection =  "_id > " + Version_local + " and addition_source = " + Utility.LOCAL;

        Cursor cursor = resolver.query(productUri,null,selection,null,null);
        if(cursor != null){
            try {
                while (cursor.moveToNext()) {
                    ProductRateInsertRequest rate_post= ProductRateInsertRequest.fromCursor(cursor);
                    // Product ids are translated from local to server; an unmapped product becomes
                    // 0.
                    rate_post.setProduct_id(localToServer.get(rate_post.getProduct_id()));
                    changes.add(rate_post);
                }
            } finally {
                cursor.close();

            }
        }else{
            Log.d(TAG,"> No local Product Rates to be added");
        }
        Log.d(TAG,"> Get local Products completed");

        if (changes.size() == 0)
            Log.d(TAG,"> No local changes to update server");
        else{
            Log.d(TAG,"> Updating remote server with local changes");
            // Local rate rows are kept after the push, and the local version moves only when the
            // pull below returns rates.
            productSync.putProductRateAtServer(changes);
        }

        // Retreive changes from server based on the server version.
        Log.d(TAG,"> Get remote Product Rates");
        ProductRateGetResponse response2 = productSync.getProductRateFromServer(Version_server);
        List<ProductRateAtServer> rates = response2.getRates();
        Version_server = response2.getMeta().getMax_version();

        if (rates.size() == 0)
            Log.d(TAG,"> No server changes to update local database");
        else {
            /*Local product ids that already have rates*/
            Cursor pidCursor = resolver.query(DbContract.product_rate_Entry.CONTENT_URI,new String[]{"distinct product_id"},null,null,null);
            // Snapshot of local product ids that had rates before this pull. It is not changed
            // inside the loop, so each incoming rate for such a product repeats the delete. That
            // delete only removes rows that existed before, because all inserts happen after the
            // loop. Example: two incoming rates for local product 5 delete its old rates twice,
            // and then both new rates are inserted.
            Set<Integer> pidList = new HashSet<>();
            if (pidCursor != null){
                try {
                    while (pidCursor.moveToNext()) {
                      int pid =  pidCursor.getInt(0);
                      pidList.add(pid);
                    }
                } finally {
                    pidCursor.close();
                }
            }
            Log.d(TAG,"> Updating local database with remote changes");

            List<ContentValues> updateList = new ArrayList<>();
            for (ProductRateAtServer pRate : rates){
                int serverPID = pRate.getProduct_id();
                // The server product id is replaced by the local one; an unknown product maps to
                // 0, so its rate is stored with product_id 0.
                int localPID =serverToLocal.get(serverPID);
                pRate.setProduct_id(localPID);
                ContentValues values= pRate.getContentValues();
                // When the mapped product already had rates, every row for it is deleted before
                // the new rate is queued, so after the pull each product holds only the rates from
                // this response.
                if(pidList.contains(localPID)) {
                    String delWhereClause = "product_id = " + localPID;
                    count = resolver.delete(DbContract.product_rate_Entry.CONTENT_URI,delWhereClause,null);
                }
                updateList.add(values);

            }
            ContentValues[] valuesInsertArray = updateList.toArray(new ContentValues[updateList.size()]);
            // All pulled rates are inserted in one call, after every delete has run.
            resolver.bulkInsert(DbContract.product_rate_Entry.CONTENT_URI,valuesInsertArray);

            /*The highest local _id becomes the local version*/
            String[] mcolumns_a = {"MAX( _id)"};

            Cursor cursor_ver_local = resolver.query(DbContract.product_rate_Entry.CONTENT_URI,mcolumns_a,null,null,null);

            if (cursor_ver_local != null){

                try {
                    if (cursor_ver_local.moveToFirst()) {

                        Version_local = cursor_ver_local.getInt(0);
                    }
                } finally {

                    cursor_ver_local.close();
                }

            }

            int[] array3 = new int[2];
            array3[1] = Version_server;
            array3[0] = Version_local;

            count = updateVersion(resolver, "product_rate", array3);
            if (count == 1)
                Log.d(TAG, "> Sync Log entry updated.");
        }
        Log.d(TAG,"> Finished.");
    }

    /**
     * Two-way subscription sync for the non-agent path. Local subscriptions above the local
     * version are pushed with server product and customer ids. Server subscriptions since the
     * server version are mapped back to local ids, and each one either updates the local rows with
     * the same customer and product or is inserted.
     */
    private void syncSubscription(ContentResolver resolver) throws Exception{
        /*Product and customer id mappings between server and local*/
        ProductLocalServer pmap = new ProductLocalServer();
        SparseIntArray p_serverToLocal = pmap.IDServertoLocal(mcontext);
        SparseIntArray p_localServer = pmap.IDLocaltoServer(mcontext);

        CustomerLocalServer cmap = new CustomerLocalServer();
        SparseIntArray c_serverToLocal = cmap.IDServertoLocal(mcontext);
        SparseIntArray c_localToServer = cmap.IDLocaltoServer(mcontext);
        /** Query the sync_log to retrieve the current  local version */
        int count = 0;
        int[] array1 =  getversion(resolver, "subscription");
        int Version_server = array1[1];
        int Version_local = array1[0];
        CustomerServerSync customerServerSync = new CustomerServerSync();

        // Locally added subscriptions newer than the local version
        Log.d(TAG,"> Get local Subscription");
        ArrayList<SubscriptionInsertRequest> changes = new ArrayList<>();
        Uri subsUri = DbContract.subscription_Entry.CONTENT_URI;
        // Only these four columns are read, so SubscriptionInsertRequest.fromCursor works from
        // this projection rather than from full rows.
        String[] columnsToPost =
                {   "product_id",
                    "customer_id",
                    "qty",
                    "start_date",
                };

        String selection =  "_id > " + Version_local + " and addition_source = " + Utility.LOCAL;

        Cursor cursor = resolver.query(subsUri,columnsToPost,selection,null,null);
        if(cursor != null){

            try {
                while(cursor.moveToNext()) {
                    SubscriptionInsertRequest subs = SubscriptionInsertRequest.fromCursor(cursor);
                    // Both ids are translated from local to server; an unmapped product or
                    // customer becomes 0.
                    subs.setPid(p_localServer.get(subs.getPid()));
                    subs.setCid(c_localToServer.get(subs.getCid()));
                    changes.add(subs);
                }
            }finally{
                cursor.close();
            }
        }else{
            Log.d(TAG,"> No Subscription to be added");
        }
        Log.d(TAG,"> Get local Subscription completed");

        if (changes.size() == 0)
            Log.d(TAG,"> No local changes to update server");
        else{
            Log.d(TAG,"> Updating remote server with local changes");
            customerServerSync.putSubscriptionsAtServer(changes);
        }

        // Retreive changes from server based on the server version.
        Log.d(TAG,"> Get remote Subscriptions");

        // Pulls subscriptions newer than the stored server version; the push above does not change
        // it.
        SubscriptionGetResponse getResponse = customerServerSync.getSubscriptionsFromServer(Version_server);

        List<SubscriptionAtServer> subscriptions = getResponse.getSubscriptions();
        Version_server = getResponse.getMeta().getMax_version();


        if (subscriptions.size() == 0)
            Log.d(TAG,"> No server changes to update local database");
        else {
            /*Customer/product pairs that already have a local subscription*/
            Cursor subsCursor = resolver.query(DbContract.subscription_Entry.CONTENT_URI,new String[]{"customer_id","product_id"},null,null,null);
            // Existing customer/product pairs, keyed by SubscriptionCheckID. The contains check in
            // the loop depends on that class's equals and hashCode.
            Set<SubscriptionCheckID> s_checkList = new HashSet<>();
            if (subsCursor != null){
                try {
                    int ind_cid = subsCursor.getColumnIndex("customer_id");
                    int ind_pid = subsCursor.getColumnIndex("product_id");
                    while (subsCursor.moveToNext()) {
                       int pid =  subsCursor.getInt(ind_pid);
                       int cid = subsCursor.getInt(ind_cid);
                       s_checkList.add(new SubscriptionCheckID(cid,pid));
                    }
                } finally {
                    subsCursor.close();
                }
            }


            Log.d(TAG,"> Updating local database with remote changes");

            List<ContentValues> updateList = new ArrayList<>();
            for (SubscriptionAtServer subscription : subscriptions) {
                    /* Existing pairs are updated in place, new ones are inserted. */
                    int pid = p_serverToLocal.get(subscription.getProduct_id());
                    subscription.setProduct_id(pid);
                    int cid = c_serverToLocal.get(subscription.getCustomer_id());
                    subscription.setCustomer_id(cid);
                    // The pair is built from the mapped local ids, so it can match pairs read from
                    // the local table. The set is not extended in the loop, so two incoming
                    // subscriptions for the same new pair are both queued for insert.
                    SubscriptionCheckID id = new SubscriptionCheckID(cid,pid);
                    ContentValues value = subscription.getContentValues();

                    //check if the subscription is already exist
                    if(s_checkList.contains(id)){
                        //update data in local db
                         String selectionClause ="product_id = "+pid +" and customer_id = "+cid;
                        // The update matches on both ids, so every local row with that pair is
                        // overwritten.
                        resolver.update(DbContract.subscription_Entry.CONTENT_URI,value,selectionClause,null);

                    }else{
                        updateList.add(value);
                    }

            }
            ContentValues[] valuesInsertArray = updateList.toArray(new ContentValues[updateList.size()]);
            resolver.bulkInsert(DbContract.subscription_Entry.CONTENT_URI,valuesInsertArray);
            String[] mcolumns_a = {"MAX( _id)"};

            Cursor cursor_ver_local = resolver.query(DbContract.subscription_Entry.CONTENT_URI,mcolumns_a,null,null,null);

            // The local version becomes MAX(_id) of the subscription table, or stays at the
            // sync_log value when no row is returned.
            if (cursor_ver_local != null && cursor_ver_local.moveToFirst()){
                    Version_local = cursor_ver_local.getInt(0);
            }
            if (cursor_ver_local != null) {
                cursor_ver_local.close();
            }

            int[] array3 = new int[2];
            array3[1] = Version_server;
            array3[0] = Version_local;

            count = updateVersion(resolver, "subscription", array3);
            if (count == 1)
                Log.d(TAG, "> Sync Log entry updated.");
        }
        Log.d(TAG,"> Finished.");
    }
    /**
     * Push-only subscription sync for the agent branch. Local subscriptions above the stored local
     * version are sent to putUrl with server product and customer ids. No sync_log write follows,
     * so the next run selects from the same stored local version.
     */
    private void syncSubscription(ContentResolver resolver, String getUrl,String putUrl) throws Exception{
        /*Local to server id mappings for products and customers*/
        ProductLocalServer pmap = new ProductLocalServer();

        SparseIntArray p_localServer = pmap.IDLocaltoServer(mcontext);

        CustomerLocalServer cmap = new CustomerLocalServer();

        SparseIntArray c_localToServer = cmap.IDLocaltoServer(mcontext);
        /** Query the sync_log to retrieve the current  local version */
        int[] array1 =  getversion(resolver, "subscription");
        int Version_local = array1[0];
        CustomerServerSync customerServerSync = new CustomerServerSync();

        // Locally added subscriptions newer than the local version
        Log.d(TAG,"> Get local Subscription");
        ArrayList<SubscriptionInsertRequest> changes = new ArrayList<>();
        Uri subsUri = DbContract.subscription_Entry.CONTENT_URI;
        String[] columnsToPost =
                {   "product_id",
                        "customer_id",
                        "qty",
                        "start_date",
                };

        // Same selection as the other subscription overload: local rows with _id above the stored
        // local version.
        String selection =  "_id > " + Version_local + " and addition_source = " + Utility.LOCAL;

        Cursor cursor = resolver.query(subsUri,columnsToPost,selection,null,null);
        if(cursor != null){

            try {
                while(cursor.moveToNext()) {
                    SubscriptionInsertRequest subs = SubscriptionInsertRequest.fromCursor(cursor);
                    subs.setPid(p_localServer.get(subs.getPid()));
                    subs.setCid(c_localToServer.get(subs.getCid()));
                    changes.add(subs);
                }
            }finally{
                cursor.close();
            }
        }else{
            Log.d(TAG,"> No Subscription to be added");
        }
        Log.d(TAG,"> Get local Subscription completed");

        if (changes.size() == 0)
            Log.d(TAG,"> No local changes to update server");
        else{
            Log.d(TAG,"> Updating remote server with local changes");
            customerServerSync.putSubscriptionsAtServer(changes,putUrl);
        }

        Log.d(TAG,"> Get remote Subscriptions");
        Log.d(TAG,"> Finished.");
    }




    /**
     * Pulls profile details since the stored profile_detail server version and copies them into
     * shared preferences. For agents it also tracks the assigned area list and rebuilds the
     * customer table when that list changes. The server version in sync_log moves only when the
     * response carries data, while callTimeApi runs in either case.
     */
    private void syncProfile(ContentResolver resolver) throws Exception{
        /** Query the sync_log to retrieve the current  local version */

        int count;
        int[] array1 =  getversion(resolver, "profile_detail");
        int Version_server = array1[1];


        CustomerServerSync customerServerSync = new CustomerServerSync();
        ProfileModelNew response = customerServerSync.getProfileDetails(Version_server,mcontext);

        Data data= response.getData();
        // A response with null data skips every preference write and the sync_log update; only
        // callTimeApi still runs.
        if(data!=null) {

            SharedPreferencesManager.setSharedString(mcontext, Utility.FRESH_CHAT_RESTORE_ID, data.getFreshChatRestoreId());
            SharedPreferencesManager.setSharedInt(mcontext, "did", data.getDid());
            SharedPreferencesManager.setSharedString(mcontext, "mobile", data.getMobileNo());
            // Name, active status and the area list are stored only for the agent role.
            if(SharedPreferencesManager.isRoleAgent()){
                SharedPreferencesManager.setAgentName(data.getName());
                SharedPreferencesManager.setSharedInt(mcontext, Utility.AGENT_ACTIVE,data.getAgent_status());
                String old_agent_area = SharedPreferencesManager.getSharedString(mcontext,Utility.AGENT_AREA,"");
                if(old_agent_area!=null && !old_agent_area.isEmpty()){
                    // The comparison needs a previous non-empty value, so the first area list ever
                    // stored never triggers the reset, and an unchanged list leaves customers
                    // untouched.
                    if(!old_agent_area.equals(data.getArea_list())){
                        // Customer rows already known to the server are removed. Rows never
                        // pushed are kept so the call below sends them. The versions are then
                        // reset to {0,0}, so the next call pulls the full customer list from
                        // version 0.
                        resolver.delete(DbContract.customer_Entry.CONTENT_URI,"server_cid IS NOT NULL",null);
                        updateVersion(resolver, "customer", new int[]{0,0});
                        syncCustomerDescAgent(resolver,"/api/agent/customers/add","/api/agent/customers/index");

                    }

                }
                // The new area list is stored after the comparison, so the next run compares
                // against it.
                SharedPreferencesManager.setSharedString(mcontext,Utility.AGENT_AREA,data.getArea_list());
            }


            SharedPreferencesManager.setSharedInt(mcontext,"data_show_on_date_range", data.getData_show_on_date_range());

            SharedPreferencesManager.setSharedInt(mcontext,SharedPreferencesManager.KEY_SMS_WALLET_AUTH_ACTIVE, data.getSms_wallet_auth_active());
            SharedPreferencesManager.setSharedString(mcontext, "distributor_name", data.getName());
            SharedPreferencesManager.setSharedString(mcontext, "parent_name", data.getParent_name());
            SharedPreferencesManager.setSharedString(mcontext, "parent_number", data.getParent_number());
            SharedPreferencesManager.setSharedString(mcontext, "message_name", data.getMessage_name());
            SharedPreferencesManager.setSharedString(mcontext, "message_number", data.getMessage_number());
            SharedPreferencesManager.setSharedInt(mcontext, "grace_period", data.getGrace_period());
            SharedPreferencesManager.setSharedString(mcontext, "invoice_pre_fix", data.getInvoice_pre_fix());
            SharedPreferencesManager.setSharedString(mcontext, "plan_end_date", data.getPlan_end_date());

            SharedPreferencesManager.setSharedString(mcontext, "sig_text", data.getSignatureText());
            SharedPreferencesManager.setSharedString(mcontext, "address", data.getAddress());
            SharedPreferencesManager.setSharedInt(mcontext, "bill_type", data.getBillType());
            SharedPreferencesManager.setSharedInt(mcontext, "bill_frequency", data.getBillFrequency());
            SharedPreferencesManager.setSharedInt(mcontext, "gst_type", data.getGstType());
            SharedPreferencesManager.setSharedInt(mcontext, "generate_bill", data.getGenerateBill());
            SharedPreferencesManager.setSharedString(mcontext, "vendor_gst_no", data.getVendorGstNo());
            SharedPreferencesManager.setSharedString(mcontext, "feedback", data.getFeedback());
            SharedPreferencesManager.setSharedInt(mcontext, "rating_by_user", data.getRating_by_user());
            SharedPreferencesManager.setSharedInt(mcontext, "playstore_rating", data.getPlaystore_rating());
            SharedPreferencesManager.setSharedInt(mcontext, SharedPreferencesManager.WEB_DASHBOARD_YN, data.getWeb_dashboard_yn());
            SharedPreferencesManager.setSharedInt(mcontext, SharedPreferencesManager.KEY_AUTOMATIC_BILLING, data.getBilling_type_flag());
            SharedPreferencesManager.setSharedInt(mcontext, SharedPreferencesManager.KEY_CUSTOMER_LIMIT, data.getCustomers_limit());

            SharedPreferencesManager.setSharedString(mcontext,  Utility.PROFILE_IMAGE, data.getProfileImg());
            SharedPreferencesManager.setSharedString(mcontext,  Utility.BANNER_IMAGE, data.getBannerImg());
            SharedPreferencesManager.setSharedInt(mcontext, SharedPreferencesManager.KEY_SHOOT_SMS_DAYS, data.getSmsShootDays());
            SharedPreferencesManager.setSharedInt(mcontext, SharedPreferencesManager.IS_ATTACHED_TO_NODAL_STATSU, data.getIs_attached_to_nodal_status());

            // Only the server slot advances; the local slot is written back exactly as read from
            // sync_log.
            Version_server = response.getMeta().getMaxVersion();

            int[] array3 = new int[2];
            array3[1] = Version_server;
            array3[0] = array1[0];

            count = updateVersion(resolver, "profile_detail", array3);
            if (count == 1)
                Log.d(TAG, "> Sync Log entry updated.");
        }
        // Runs whether or not data was present. It only enqueues a request and does not block this
        // step.
        callTimeApi(mcontext);
    }

    /**
     * Agent version of the customer sync, using putUrl and getUrl. Unlike syncCustomerDesc, it
     * pushes every locally added customer, not only those without a server id, so rows already
     * sent are posted again on each run. The write-back by full_name, the pull, the deletions and
     * the version steps match syncCustomerDesc.
     */
    private void syncCustomerDescAgent(ContentResolver resolver, String putUrl, String getUrl) throws Exception{
        /** Query the sync_log to retrieve the current  local version */

        int[] array1 =  getversion(resolver, "customer");
        int Version_server = array1[1];
        int Version_local = array1[0];


        CustomerServerSync customerServerSync = new CustomerServerSync();
        // All locally added customers
        ArrayList<CustomerAtServer> changes = new ArrayList<>();
        Uri customerUri = DbContract.customer_Entry.CONTENT_URI;
        // With _id > 0 the stored local version plays no part, so the selection depends only on
        // addition_source being Utility.LOCAL.
        String selection = "_id > " + 0 + " and addition_source = " + Utility.LOCAL;

        Cursor cursor = resolver.query(customerUri,null,selection,null,null);
        if(cursor != null){
            while(cursor.moveToNext())
                changes.add(CustomerAtServer.fromCursor(cursor));

            cursor.close();
        }

        if (changes.size() == 0)
            Log.d(TAG,"> No local changes to update server");
        else{
            Log.d(TAG,"> Updating remote server with local changes");

            CustomerGetResponsePut response = customerServerSync.putCustomersAtServer(changes,putUrl);

            List<CustomerAtServer> customers= response.getCustomers();

            for(CustomerAtServer customer: customers){
                ContentValues values = new ContentValues();
                values.put("server_cid",customer.getId());
                String selection2  = "full_name= ?";
                resolver.update(DbContract.customer_Entry.CONTENT_URI,values,selection2,new String[]{String.valueOf(customer.getName())});
            }
        }

        // Retreive changes from server based on the server version.

        CustomerGetResponse getResponse = customerServerSync.getCustomerFromServer(Version_server,getUrl);

        // As in syncCustomerDesc, this version is stored only when the pulled customer list is
        // non-empty.
        Version_server = getResponse.getMeta().getMax_version();

        List<CustomerAtServer> customers = getResponse.getCustomers();

        if (getResponse.getDeleted() != null && getResponse.getDeleted().length > 0) {
            for (int id : getResponse.getDeleted()) {

                Utility.removeCustomer(mcontext, Utility.getLocalIdCus(id));
            }

        }

        if (customers.size() == 0)
            Log.d(TAG,"> No server changes to update local database");
        else {

            Log.d(TAG,"> Updating local database with remote changes");

            CustomerLocalServer map = new CustomerLocalServer();
            SparseIntArray serverToLocal = map.IDServertoLocal(mcontext);

            List<ContentValues> updateList = new ArrayList<>();
            for (CustomerAtServer customer : customers){
                // A 0 from the map means no local row has this server id, so the customer is
                // inserted; otherwise the row with that _id is updated.
                int Localid = serverToLocal.get(customer.getId());
                ContentValues values = customer.getContentValues();

                if (Localid == 0){
                    updateList.add(values);
                }else{
                    String whereClause  = "_id = "+ Localid;
                    resolver.update(DbContract.customer_Entry.CONTENT_URI,values,whereClause,null);
                }

            }
            ContentValues[] valuesInsertArray = updateList.toArray(new ContentValues[updateList.size()]);
            // Inserts the new customers in one call, after every in-place update has run.
            resolver.bulkInsert(DbContract.customer_Entry.CONTENT_URI,valuesInsertArray);

            /*The highest local _id becomes the local version*/
            String[] mcolumns_a = {"MAX( _id)"};

            Cursor cursor_ver_local = resolver.query(DbContract.customer_Entry.CONTENT_URI,mcolumns_a,null,null,null);

            if (cursor_ver_local != null){

                try {
                    if (cursor_ver_local.moveToFirst()) {

                        Version_local = cursor_ver_local.getInt(0);
                    }
                } finally {

                    cursor_ver_local.close();
                }
            }

            int[] array3 = new int[2];
            array3[1] = Version_server;
            array3[0] = Version_local;

            int count = updateVersion(resolver, "customer", array3);
            if (count == 1)
                Log.d(TAG, "> Sync Log entry updated.");
        }
        Log.d(TAG,"> Finished.");
    }
}
