package com.welvovan.paper.service;

import android.os.Handler;
import android.os.Looper;

import com.cyrovia.common.Interfaces.Exclude;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.R;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services against the server in the string resource server_url. Every
 * client is made from one OkHttpClient, so they share its Dispatcher and getDispatcher() reaches
 * every call. Each request carries the given Accept media type and, once signed in,
 * "Authorization: Bearer" with the auth_token read at request time. Callbacks run on the main
 * thread, since the screens update their views from them.
 */
public class UserListService {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static Dispatcher getDispatcher() {
        return client.dispatcher();
    }

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    public static <S> S createService(Class<S> serviceClass, String acceptMediaType) {
        return create(serviceClass, acceptMediaType, client.newBuilder());
    }

    /**
     * For @Streaming downloads: without a read timeout a slow file is not cut off.
     */
    public static <S> S createDownloadService(Class<S> serviceClass, String acceptMediaType) {
        return create(serviceClass, acceptMediaType, client.newBuilder().readTimeout(0, TimeUnit.SECONDS));
    }

    private static <S> S create(Class<S> serviceClass, String acceptMediaType, OkHttpClient.Builder builder) {
        builder.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            if (acceptMediaType != null)
                request.header("Accept", acceptMediaType);
            String token = SharedPreferencesManager.getSharedString(MyApplication.getApp(), SharedPreferencesManager.KEY_AUTH_TOKEN);
            if (!token.isEmpty())
                request.header("Authorization", "Bearer " + token);
            return chain.proceed(request.build());
        });
        return new Retrofit.Builder()
                .baseUrl(MyApplication.getApp().getString(R.string.server_url))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(serviceClass);
    }
}
