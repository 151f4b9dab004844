// Stand-in for the Freshchat SDK's Freshchat (the SDK and its chat service are not served here).
// It keeps the chat user in memory. identifyUser without a restore id makes one and announces it
// with the local broadcast "com.freshchat.consumer.sdk.UserRestoreIdGenerated", as the app
// expects. With no chat service there are no unread messages and no pushes of its own.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Freshchat {

    public interface UnreadCountCallback {
        void onResult(int status, int unreadCount);
    }

    private static Freshchat instance;
    private final Context context;
    private final FreshchatUser user = new FreshchatUser();
    private final Map<String, String> userProperties = new HashMap<>();
    private FreshchatConfig config;
    private FreshchatNotificationConfig notificationConfig;
    private String pushToken;

    private Freshchat(Context context) {
        this.context = context;
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) instance = new Freshchat(context.getApplicationContext());
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public void setNotificationConfig(FreshchatNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public void setPushRegistrationToken(String token) {
        pushToken = token;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void identifyUser(String externalId, String restoreId) throws MethodNotAllowedException {
        checkInit();
        user.externalId = externalId;
        if (restoreId != null && !restoreId.isEmpty()) {
            user.restoreId = restoreId;
        } else {
            user.restoreId = UUID.randomUUID().toString();
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("com.freshchat.consumer.sdk.UserRestoreIdGenerated"));
        }
    }

    public void setUser(FreshchatUser user) throws MethodNotAllowedException {
        checkInit();
    }

    public void setUserProperties(Map<String, String> properties) throws MethodNotAllowedException {
        checkInit();
        userProperties.putAll(properties);
    }

    public void getUnreadCountAsync(UnreadCountCallback callback) {
        callback.onResult(0, 0);
    }

    public static boolean isFreshchatNotification(RemoteMessage message) {
        return false;
    }

    public static void handleFcmMessage(Context context, RemoteMessage message) {
    }

    private void checkInit() throws MethodNotAllowedException {
        if (config == null) throw new MethodNotAllowedException("Freshchat.init has not run");
    }
}
