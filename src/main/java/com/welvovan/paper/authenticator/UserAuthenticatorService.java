/*
 * Bound service that returns a newly created UserAuthenticator's binder on each bind, which is how
 * AccountManager reaches the authenticator.
 */
package com.welvovan.paper.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UserAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {

        UserAuthenticator authenticator = new UserAuthenticator(this);
        return authenticator.getIBinder();
    }
}
