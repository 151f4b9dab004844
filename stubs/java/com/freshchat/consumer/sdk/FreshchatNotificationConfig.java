// Stand-in for the Freshchat SDK's FreshchatNotificationConfig (the SDK is not served here): how
// chat notifications sound, set fluently.
package com.freshchat.consumer.sdk;

import android.net.Uri;

public class FreshchatNotificationConfig {
    boolean soundEnabled;
    Uri sound;
    int importance;

    public FreshchatNotificationConfig setNotificationSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        return this;
    }

    public FreshchatNotificationConfig setNotificationSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public FreshchatNotificationConfig setImportance(int importance) {
        this.importance = importance;
        return this;
    }
}
