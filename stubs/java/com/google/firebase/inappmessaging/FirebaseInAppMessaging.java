// Stand-in for firebase-inappmessaging's FirebaseInAppMessaging (not served here). Campaigns come
// from Firebase's servers, which this machine can't reach, so no message is ever shown and no
// click listener is ever called.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
    }

    public void removeClickListener(FirebaseInAppMessagingClickListener listener) {
    }
}
