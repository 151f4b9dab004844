/*
 * Asks the server to clear one Firebase messaging token, without waiting for or acting on the
 * outcome. The constructor stores the token, and perfromClear wraps it in a JustFireBaseToken and
 * enqueues a single Retrofit request.
 */
package com.welvovan.paper.fcm;

import android.content.Context;

import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.JustFireBaseToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClearServerFbToken {
    private Context context;
    private String fb_token;

    public ClearServerFbToken(Context context,String fb_token) {
        this.context = context;
        this.fb_token = fb_token;
    }

    public void perfromClear()
    {
        JustFireBaseToken justFireBaseToken = new JustFireBaseToken();
        justFireBaseToken.setFirebaseToken(fb_token);
        // The same service type and media type are used by SendTokenToServer, so registering and
        // clearing a token go to the same API version.
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<Void> call = userListInterface.ClearServerFbToken(justFireBaseToken);
        // enqueue runs the request off the calling thread and returns at once. Both callbacks are
        // empty, so a success, an error status and a network failure all end the same way.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });


    }
}
