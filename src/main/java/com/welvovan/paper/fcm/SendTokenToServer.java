/*
 * Registers this device's Firebase token with the server, together with device and
 * install-attribution details. performSend fills a JustFireBaseToken with the token and the
 * Android ID. It adds a fixed app name, version and application id, plus campaign and referrer
 * values read from shared preferences. It then enqueues one Retrofit call whose result is not
 * acted on. All lookups use the context passed to performSend.
 */
package com.welvovan.paper.fcm;

import android.content.Context;
import android.provider.Settings;

import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.JustFireBaseToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendTokenToServer {
    private Context context;
    private String fireBaseToken;

    public SendTokenToServer(Context context,String fireBaseToken) {
        this.context = context;
        this.fireBaseToken = fireBaseToken;
    }

    /**
     * Can be called from any thread. The only blocking work is the preference and settings reads,
     * and the network call itself is enqueued.
     */
    public void performSend(Context ctx) {
        JustFireBaseToken justFireBaseToken = new JustFireBaseToken();
        // The token is set before the try block, so it is sent even if every later lookup fails.
        justFireBaseToken.setFirebaseToken(fireBaseToken);

        // If any read throws, the remaining setters are skipped. The request is still sent,
        // carrying only the fields set before the failure.
        try {
            // The Android ID is sent next to the token so the server can tie the token to this
            // device.
            String android_id = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            justFireBaseToken.setDevice_id(android_id);
            justFireBaseToken.setApp_name("BIX CYROVIA");
            // These three values are fixed strings rather than values read from the installed
            // package, so they do not change with the build.
            justFireBaseToken.setVersion_number("6.2");
            justFireBaseToken.setApplication_id("com.welvovan.paper");
            // Each attribution value is read from its own preference key, and each key maps to one
            // field of the request.
            justFireBaseToken.setAd_network(SharedPreferencesManager.getSharedString(ctx,"link_network"));
            justFireBaseToken.setCampaign_source(SharedPreferencesManager.getSharedString(ctx,"link_source"));
            justFireBaseToken.setCampaign_medium(SharedPreferencesManager.getSharedString(ctx,"link_medium"));
            justFireBaseToken.setCampaign_term(SharedPreferencesManager.getSharedString(ctx,"link_term"));
            justFireBaseToken.setCampaign_content(SharedPreferencesManager.getSharedString(ctx,"link_content"));
            justFireBaseToken.setCampaign_name(SharedPreferencesManager.getSharedString(ctx,"link_name"));
            justFireBaseToken.setReferrer_click_time(SharedPreferencesManager.getSharedString(ctx,"referrer_click_time"));
            justFireBaseToken.setApp_install_time(SharedPreferencesManager.getSharedString(ctx,"app_install_time"));
            justFireBaseToken.setInstant_experience_launched(SharedPreferencesManager.getSharedString(ctx,"instant_experience_launched"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<Void> call = userListInterface.SendTokenToServer(justFireBaseToken);

        // Both callbacks are empty, so a failed registration is neither retried nor reported, and
        // the caller cannot tell whether the send succeeded.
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
