/*
 * Copies customer rows from the app's own content provider into the phone's contacts while showing
 * a notification. onHandleIntent puts up a foreground "exporting" notification with id 1, then
 * starts a CursorLoader over the name, email and two mobile columns with this service as its
 * listener. onLoadComplete stores the cursor in mCursor and runs performInsertContact on a new
 * RxJava thread. On completion or error, initNotification is called again with id 2, which
 * replaces the progress notification with the outcome. mCursor is the state handed from the loader
 * callback to the insert thread.
 */
package com.welvovan.paper.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.NewsPaper.ContactHelper;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public class ExportContactsService extends IntentService implements Loader.OnLoadCompleteListener<Cursor> {

    /**
     * Set in onCreate, before onHandleIntent first calls initNotification.
     */
    private static NotificationManager notificationManager;
    private static final int NOTIFICATION_ID = 2388853;
    private static NotificationCompat.Builder notificationBuilder;
    /**
     * The column order sets the cursor indexes 0 to 3 that performInsertContact reads.
     */
    private static final  String[] fields = {
            "full_name",
            "email",
            "mobile1",
            "mobile2",
    };
    private CursorLoader mCursorLoader;
    private Cursor mCursor;
    /**
     * Holds the result of the most recent insertContact call.
     */
    private boolean bull;
    private Bitmap bit_large_icon;

    public ExportContactsService() {
        super("ExportContact");
    }

    public ExportContactsService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE);
        super.onCreate();
    }

    /**
     * Registers the "contact" channel on API 26+, builds the notification and shows it. From API
     * 34 it goes foreground under NOTIFICATION_ID with the short-service type and ignores id; on
     * 26 to 33 it goes foreground under id; below 26 it only posts under id.
     */
    private void initNotification(String title, String message, int id){
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = NotificationHelper.createChannel( "contact", "Newsline channel main", NotificationManager.IMPORTANCE_HIGH);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel.setDescription("Channel description");
        }

        //adding the notification channel to the notificationmanager
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        bit_large_icon = BitmapFactory.decodeResource( getResources(), R.drawable.add_contact_2 );

        notificationBuilder = new NotificationCompat.Builder( this, "contact" );

        notificationBuilder.setSmallIcon( getNotificationIcon() )
                .setPriority( NotificationCompat.PRIORITY_MAX )
                .setContentTitle( title )
                .setColor( ContextCompat.getColor( this, R.color.Primary ) )
                .setContentText( message )
                .setLargeIcon( bit_large_icon )
                .setAutoCancel( true );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            NotificationHelper.startForeground(this, NOTIFICATION_ID, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground( id,notificationBuilder.build() );
            } else {
                notificationManager.notify( id, notificationBuilder.build() );
            }
        }
        // id 2 is the outcome notification, so the id 1 progress notification is cancelled.
        if(id==2)
            notificationManager.cancel( 1 );
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // id 1 marks the in-progress notification, which a later call with id 2 cancels.
        initNotification( "Exporting contacts...", "Performing export contacts", 1 );
        mCursorLoader = new CursorLoader(this,
                DbContract.customer_Entry.CONTENT_URI,
                fields,
                null,
                null,
                null);
        // The listener id is 1; startLoading runs the query, and the result comes to
        // onLoadComplete.
        mCursorLoader.registerListener(1,this);
        mCursorLoader.startLoading();
    }

    /**
     * Inserts one phone contact per cursor row whose mobile1 is present, is not exactly "0" and is
     * not already saved. For example, a row ("A", null, "0", "123") is skipped, because mobile2
     * alone never triggers an insert. The finally block closes the cursor even if an insert
     * throws.
     */
    private void performInsertContact() {
        String fullname;
        String email;
        String mobile_on;
        String mobile_two;
            if (mCursor != null) {
                try {
                while (mCursor.moveToNext()) {
                    fullname = mCursor.getString(0);
                    email = mCursor.getString(1);
                    mobile_on = mCursor.getString(2);
                    mobile_two = mCursor.getString(3);
                    if(fullname!=null)
                        Log.e("fullname",fullname);
                    if(email!=null)
                        Log.e("email",email);
                    if(mobile_on!=null)
                        Log.e("mobile_on",mobile_on);
                    if(mobile_two!=null)
                        Log.e("mobile_two",mobile_two);
                    // matches("0") tests the whole string, so "0" is skipped but "01" is not.
                    if(mobile_on!=null && !mobile_on.matches("0")) {
                        if(!ContactHelper.contactExists(this, mobile_on))
                            bull = ContactHelper.insertContact(getContentResolver(), fullname, mobile_on, mobile_two);
                    }
                }
                } finally {
                    mCursor.close();
                }
            }
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
        // The inserts run on a new thread, away from the thread that delivers the loader result.
        // A failure replaces the progress notification with a failure notification.
        loader.unregisterListener(this);
        // Unregistering and stopping means this loader sends no more results to the service.
        loader.stopLoading();
        mCursor = cursor;
        CompositeDisposable disposable = new CompositeDisposable();
        // Any exception from performInsertContact reaches onError instead of the loader's thread.
        disposable.add(Completable.fromAction(this::performInsertContact).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).
                subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // Runs only after every row has been processed.
                        initNotification("Completed !", "Completed exporting contacts to your phone", 2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ExportContacts", "Export failed", e);
                        initNotification("Export failed", "Could not export contacts to your phone", 2);
                    }
                }));
    }

    private int getNotificationIcon() {
        return R.drawable.ic_notification;

    }
}
