/*
 * Handles Firebase Cloud Messaging events. A new token is saved locally and handed to Freshchat,
 * and it is sent to the server when an auth token is stored. An incoming message is either passed
 * to Freshchat or turned into a system notification. For other messages, onMessageReceived reads
 * the title, body, image, click target, type and id from either the notification payload or the
 * data map. It then builds an intent for SplashActivity or for an action inside this package.
 * initChannels must run before loadNoti, because it sets the notificationManager field that
 * loadNoti posts through.
 */
package com.welvovan.paper.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.SplashActivity;
import com.welvovan.paper.R;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Set by initChannels each time a message is handled. It stays null until then, so loadNoti
     * must not run before initChannels.
     */
    private NotificationManager notificationManager;
    // Picasso holds targets weakly, so pending image targets are kept here until they finish.
    // Only touched on the main thread.
    private static final Set<Target> pendingTargets = new HashSet<>();
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // Saved before the server check below, so the latest token is kept on the device even when
        // it is not sent.
        SharedPreferencesManager.setSharedString(this, "firebase_token", s);

        Freshchat.getInstance(this).setPushRegistrationToken(s);

        // matches("") is a whole-string regex match against an empty pattern. It is true only for
        // an empty auth token, so the token is sent only when an auth token is stored.
        if (!SharedPreferencesManager.getSharedString(this, "auth_token").matches("")) {
            SendTokenToServer sendTokenToServer = new SendTokenToServer(this, s);
            sendTokenToServer.performSend(this);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            // Freshchat messages are handled entirely by its SDK, and no notification is built
            // here for them.
            if (Freshchat.isFreshchatNotification(remoteMessage)) {
                Freshchat.handleFcmMessage(getApplicationContext(), remoteMessage);
            } else {
                final String title;
                final String description;
                final Uri imgurl;
                String click;
                int type = -1, id = 0;
                String flag = "";

                // A data-only message has no notification block. Its title, body and click target
                // come from the data keys, and it never shows an image.
                if (remoteMessage.getNotification() == null && remoteMessage.getData() != null) {
                    Map<String, String> data = remoteMessage.getData();
                    title = data.get("title");
                    description = data.get("body");
                    imgurl = null;
                    click = data.get("click_action");
                    try {
                        // A missing or non-numeric value makes parseInt throw, and the parses
                        // after it are skipped. For example, type "1001" with no id gives type
                        // 1001 and id 0, while a missing type leaves type at -1 and id at 0.
                        type = Integer.parseInt(data.get("type"));
                        type = Integer.parseInt(remoteMessage.getData().get("type"));
                        id = Integer.parseInt(remoteMessage.getData().get("id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (remoteMessage.getNotification().getTitle() != null)
                        title = remoteMessage.getNotification().getTitle();
                    else title = null;
                    if (remoteMessage.getNotification().getBody() != null)
                        description = remoteMessage.getNotification().getBody();
                    else description = null;
                    if (remoteMessage.getNotification().getImageUrl() != null)
                        imgurl = remoteMessage.getNotification().getImageUrl();
                    else imgurl = null;
                    String clickAction = remoteMessage.getNotification().getClickAction();
                    // A click action set in the notification payload takes priority; the data
                    // map's click_action is used only when the notification has none.
                    if (clickAction == null && remoteMessage.getData() != null) {
                        click = remoteMessage.getData().get("click_action");
                    } else
                        click = clickAction;
                    try {
                        if (click != null && !click.isEmpty()) {
                            // replaceAll treats the first argument as a regex, so each '.' in it
                            // matches any character. For example, "com.cyrovia.cyrovia.X"
                            // becomes "<this package>.X".
                            click = click.replaceAll("com.cyrovia.cyrovia", getPackageName());
                        }
                        type = Integer.parseInt(remoteMessage.getData().get("type"));
                        id = Integer.parseInt(remoteMessage.getData().get("id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // flag is read only for messages that have a notification block; data-only
                    // messages keep the empty string.
                    flag = remoteMessage.getData().get("flag");
                }

                Bitmap largeIcon;
                largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                // Must run before the builder is used and before loadNoti, since it sets
                // notificationManager and creates the "pay" channel that the builder below names.
                initChannels(this);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "pay");

                // Starts as an implicit intent whose action is the click string. The three special
                // cases below replace it with an explicit SplashActivity intent.
                Intent intent = new Intent(click);
                Bundle bundle = new Bundle();
                // The order of the checks decides the case. A click of OPEN_FRESH_CHAT or
                // OPEN_GENERAL_PROFILE wins even when type is 1001, and type 1001 wins over using
                // the click string as an action.
                if (click != null && !click.isEmpty() && click.equalsIgnoreCase("OPEN_FRESH_CHAT")) {
                    intent = new Intent(this, SplashActivity.class);
                    bundle.putString("click", "OPEN_FRESH_CHAT");
                } else if (click != null && !click.isEmpty() && click.equalsIgnoreCase("OPEN_GENERAL_PROFILE")) {
                    intent = new Intent(this, SplashActivity.class);
                    bundle.putString("click", "OPEN_GENERAL_PROFILE");
                } else if (type == 1001) {
                    intent = new Intent(this, SplashActivity.class);
                    bundle.putString("click", "OPEN_EVERYTHING");
                    if (click != null && !click.isEmpty())
                        bundle.putString("action", click);
                } else {
                    // setPackage limits the click action to activities in this app. Title, type
                    // and id are added only when a type was parsed, meaning type is not -1.
                    intent.setPackage(getPackageName());
                    intent.putExtra("flag", flag);
                    intent.putExtra("sync", "sync");
                    if (type != -1) {
                        intent.putExtra("title", title);
                        intent.putExtra("type", type);
                        intent.putExtra("id", id);
                    }
                }

                // In the fallback branch the bundle is empty, so this call adds nothing there.
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent resultIntent;
                // Android 12 and above require an explicit mutability flag on a PendingIntent.
                // Each notification gets its own request code, so it keeps its own extras.
                int requestCode = (int) System.currentTimeMillis();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so a second tap
                    // does nothing.
                    resultIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
                }

                notificationBuilder.setContentIntent(resultIntent);
                notificationBuilder.setContentText(description);
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setColor(ContextCompat.getColor(this, R.color.Primary));

                notificationBuilder.setSmallIcon(getNotificationIcon());
                if (imgurl != null) {
                    try {
                        // Picasso's into must be called on the main thread, while
                        // onMessageReceived runs on a background thread, so the load is posted to
                        // the main looper.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // With an image URL, the notification is posted from
                                // onBitmapLoaded, or without the image from onBitmapFailed.
                                Picasso.get().load(imgurl).into(new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        // The load has finished, so the strong reference is
                                        // dropped and the target can be collected.
                                        pendingTargets.remove(this);
                                        try {
                                            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                                            loadNoti(notificationBuilder, largeIcon);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        pendingTargets.remove(this);
                                        Log.d("exception", "Image load failed", e);
                                        // A failed load falls back to the same text-only style
                                        // used when there is no image URL, so a notification is
                                        // still posted.
                                        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(description).setBigContentTitle(title));
                                        loadNoti(notificationBuilder, largeIcon);
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        // Picasso calls this before the load starts, so adding the
                                        // target here keeps it reachable until one of the two
                                        // callbacks above removes it.
                                        pendingTargets.add(this);

                                        Log.d("exception", "Exception");
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // Reached only if posting to the handler throws. In that case the
                        // notification is posted at once without the image.
                        e.printStackTrace();
                        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(description).setBigContentTitle(title));
                        loadNoti(notificationBuilder, largeIcon);
                    }
                } else {
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(description).setBigContentTitle(title));
                    loadNoti(notificationBuilder, largeIcon);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Applies the settings shared by both the image path and the text path, then posts the
     * notification.
     */
    private void loadNoti(NotificationCompat.Builder notificationBuilder, Bitmap largeIcon) {

        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        notificationBuilder.setLargeIcon(largeIcon);
        // PRIORITY_MAX affects devices below Android 8. From Android 8 on, the importance of the
        // "pay" channel controls how the notification is shown.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        // The notification id is read from SharedPreferencesManager's counter after this call.
        // Posting with an id that is already shown replaces that notification.
        SharedPreferencesManager.onRecieveNotification();
        try {
            notificationManager.notify(SharedPreferencesManager.getNotificationCount(), notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Both branches fetch the NotificationManager, but only Android 8 and above need a channel.
     * Calling this on every message is allowed, because creating a channel whose id already exists
     * does not add a second one.
     */
    private void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        } else {

            notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

            // This id must match the one passed to NotificationCompat.Builder, or notifications on
            // Android 8 and above have no channel to post to.
            NotificationChannel channel = new NotificationChannel("pay", "Cyrovia channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Channel description");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
    }

    private int getNotificationIcon() {
        return R.drawable.ic_notification;
    }
}
