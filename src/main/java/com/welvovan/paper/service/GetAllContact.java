/*
 * Reads every device contact that has a phone number into a list of ContactModel, one entry per
 * phone number, and hands the list to the application object. onCreate starts GetAllContactTask.
 * On API 26+ onCreate and onStartCommand also call setNotifi, which goes foreground with
 * notification 122 and leaves the foreground at once, removing the notification. The default
 * Service.onStartCommand calls onStart, which calls setNotifi again. When the task finishes, it
 * stores the list in MyApplication, refreshes AddCustomerNewActivity's autocomplete when that
 * static instance exists and the list is not empty, and broadcasts "contacts_imported" locally.
 */
package com.welvovan.paper.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.AddCustomerNewActivity;
import com.welvovan.paper.R;
import com.cyrovia.common.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class GetAllContact extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Any failure to go foreground is swallowed, so the contact task below still
                // starts.
                setNotifi();
            } catch (Exception e) {
            }
        }
        try {
            // The task holds the application context, so it does not depend on the service
            // instance staying alive.
            new GetAllContactTask( getApplicationContext() ).execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setNotifi() {
        // The same channel id from resources is used for both the builder and the channel created
        // below.
        String NOTIFICATION_CHANNEL_ID = getApplicationContext().getString( R.string.default_notification_channel_id);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder( getApplicationContext(), NOTIFICATION_CHANNEL_ID );
        builder.setSmallIcon(getNotificationIcon());
        builder.setLargeIcon(
                BitmapFactory.decodeResource(
                        getApplicationContext().getResources(),
                        getNotificationIcon() ) );

        builder.setContentTitle(
                getApplicationContext().getString(
                        R.string.app_name ) );
        builder.setContentText(
                getApplicationContext().getString(
                        R.string.app_name ) );
        builder.setColor( 0xFF0277BD );
        builder.setPriority( Notification.PRIORITY_MAX );
        NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext()
                .getSystemService( NOTIFICATION_SERVICE );
        builder.setVibrate( new long[] { 0 } );
        builder.setSound( Settings.System.DEFAULT_NOTIFICATION_URI );
        builder.setAutoCancel( true );
        if (mNotifyMgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is registered only on API 26+, where NotificationChannel exists, and
                // only when the manager is available.
                NotificationChannel mChannel = NotificationHelper.createChannel( NOTIFICATION_CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT );
                mChannel.enableLights( true );
                mChannel.setLightColor( Color.RED );
                mChannel.setShowBadge( true );
                mChannel.setLockscreenVisibility( Notification.VISIBILITY_PUBLIC );
                mNotifyMgr.createNotificationChannel( mChannel );
            }
        }
        // From API 34 the helper's three-argument startForeground with the short-service type is
        // used; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            NotificationHelper.startForeground(this, 122, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
        } else {
            startForeground(122,builder.build());
        }
        // stopForeground(true) right after going foreground removes notification 122 while the
        // service stays started.
        stopForeground( true );
    }
    @Override
    public void onStart(Intent intent, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                setNotifi();
            } catch (Exception e) {
            }
        }
        super.onStart( intent, startId );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                setNotifi();
            } catch (Exception e) {
            }
        }
        // The super call runs the default handling, including onStart; START_STICKY is returned
        // instead of its result.
        super.onStartCommand( intent, flags, startId );
        return START_STICKY;
    }
    private int getNotificationIcon() {
        return R.drawable.ic_notification;

    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class GetAllContactTask extends AsyncTask<Void,Integer,List<ContactModel>>{

        Context context;

        GetAllContactTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ContactModel> doInBackground(Void... voids) {
            // Entries are added as they are found, so the list returned after an exception holds
            // whatever was read before it.
            List<ContactModel> contactModels = new ArrayList<>();
            try {
                ContentResolver cr = context.getContentResolver();
                Cursor cur = cr.query( ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, "display_name ASC");
                // A null or empty cursor skips the loop, and an empty list is returned.
                if ((cur != null ? cur.getCount() : 0) > 0) {
                    // the cursor starts before the first row, so moveToNext visits every contact
                    while ( cur.moveToNext()) {
                        String id = cur.getString(
                                cur.getColumnIndexOrThrow( ContactsContract.Contacts._ID ) );
                        // Phones are queried only for contacts whose HAS_PHONE_NUMBER flag is
                        // above 0.
                        if (cur.getInt(cur.getColumnIndexOrThrow(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER )) > 0) {
                            // The contact id is bound as a selection argument, so only that
                            // contact's phone rows come back.
                            Cursor pCur = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);
                            ContactsContract.Contacts.openContactPhotoInputStream( context.getContentResolver(),
                                    ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, new Long( id ) ) );
                            // The URI points to the contact's photo directory and is stored
                            // whether or not the contact has a photo.
                            Uri photo_uri = Uri.withAppendedPath( ContentUris.withAppendedId(
                                    ContactsContract.Contacts.CONTENT_URI, new Long( id ) ),
                                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY
                            );
                            if (pCur != null) {
                                // One model is made per phone row, so a contact with two numbers
                                // gives two entries that share id, name and photo URI.
                                while (pCur.moveToNext()) {
                                    ContactModel contactModel = new ContactModel();
                                    contactModel.setId( id );
                                    contactModel.setName( cur.getString(cur.getColumnIndex(
                                            ContactsContract.Contacts.DISPLAY_NAME)));
                                    contactModel.setMobileNumber( pCur.getString(
                                            pCur.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER ) ) );
                                    contactModel.setPhotoURI( photo_uri );
                                    contactModels.add( contactModel );
                                }
                                pCur.close();
                            }
                        }
                    }
                    cur.close();
                }
            } catch (Exception ioException) {
            }
            // An exception inside the try ends the scan early, and no error is reported to the
            // caller.
            return contactModels;
        }

        @Override
        protected void onPostExecute(List<ContactModel> contactModels) {
            // Runs on the main thread and replaces the application's contact list, even when the
            // list is empty.
            MyApplication.getApp().setContactModels( contactModels );
            // The autocomplete is refreshed only when that static activity instance is set and at
            // least one contact was found.
            if(AddCustomerNewActivity.addCustomerNewActivity != null && MyApplication.getApp().getContactModels().size()!=0)
                AddCustomerNewActivity.addCustomerNewActivity.setAutoCompleteEditText();
            // Listeners registered with LocalBroadcastManager for the "contacts_imported" action
            // get this broadcast on every run, whether or not any contacts were found.
            Intent intent = new Intent( "contacts_imported");
            // You can also include some extra data.
            LocalBroadcastManager.getInstance( context ).sendBroadcast(intent);
        }
    }
}
