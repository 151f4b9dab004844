/*
 * Sets up process-wide services when the app starts: a default font for inflated views, deep-link
 * handling, an image loader with a large disk cache, the Freshchat SDK with two local broadcast
 * receivers, and Firebase Remote Config flags copied into shared preferences. Static helpers then
 * log analytics events and user properties under the stored "did" id, serialize the subscription
 * list to a file, and build a sync work request. Every static helper reaches the app through
 * getApp, so it only works once onCreate has assigned app. State shared across callers is the
 * static subscription list, the static app reference and the contact list held on the instance.
 */
package com.welvovan.paper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.WorkManager.AppWorker;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.Subscriptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatNotificationConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.cyrovia.common.model.ContactModel;
import com.cyrovia.common.model.Restore;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import io.branch.referral.Branch;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as a shared-preference listener, but onSharedPreferenceChanged only responds to the
 * auth_token key.
 */
public class MyApplication extends MultiDexApplication implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Shared by reference across the whole process: getAddedSubscriptions hands out this same
     * object, so one caller's edits are seen by every other caller, and setAddedSubscriptions
     * replaces it wholesale.
     */
    private static List<Subscriptions> addedSubscriptionsInstance = new ArrayList<>();

    public static boolean isSaved = false;

    /**
     * Assigned in onCreate. Static helpers below read it through getApp, so calling them before
     * onCreate runs would pass a null context.
     */
    private static MyApplication app;
    /**
     * Filled lazily by getFreshchatInstance and reused on every later call.
     */
    private Freshchat freshchat;

    /**
     * Lives as long as the process. The getter and setter exchange the list by reference, not as a
     * copy.
     */
    private List<ContactModel> contactModels = new ArrayList<>();
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("onCreate Application","onCreate Application");
        // Assigned first so that anything later in onCreate that goes through getApp already sees
        // this instance.
        app = this;
        // The ViewPump interceptor gives inflated views Poppins Regular as their default font. A
        // view can name a different font through the fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Poppins-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        Branch.getAutoInstance(this);

        Picasso.Builder builder = new Picasso.Builder(this);
        // The second argument is the maximum disk cache size in bytes. Integer.MAX_VALUE is about
        // 2 GB, so the cache can grow far beyond the downloader's usual small default.
        builder.downloader(new OkHttp3Downloader(this, Integer.MAX_VALUE));
        Picasso built = builder.build();
        // Picasso.setSingletonInstance throws if a singleton already exists, so this must run
        // before any code calls Picasso.get().
        Picasso.setSingletonInstance(built);

        // Both calls share one try. If initialiseFreshchat throws, the receivers are never
        // registered; the exception is only printed and startup continues.
        try {
            initialiseFreshchat();
            registerBroadcastReceiver();
        }catch (Exception e){
            e.printStackTrace();
        }

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});



            // Until a fetch has been activated, reads return the values from
            // remote_config_defaults.
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()

                    .setMinimumFetchIntervalInSeconds(3600*1)
                    .build();

            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            // For this call only, the argument replaces the one-hour interval, so cached values
            // older than 60 seconds are fetched again.
            mFirebaseRemoteConfig.fetch(60)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // If the fetch fails, nothing is written and the preferences keep
                            // whatever was stored earlier.
                            if (task.isSuccessful()) {
                                // After config data is successfully fetched, it must be activated before newly fetched
                                // values are returned.
                                mFirebaseRemoteConfig.activate().addOnCompleteListener(activateTask -> {


                                // The value is copied into shared preferences under the same key
                                // so other code can read it synchronously. Both branches store the
                                // flag as-is: true stores true, false stores false.
                                boolean updated = mFirebaseRemoteConfig.getBoolean(Utility.REMOTE_CONFIG_CUSTOMER_OLD);
                                if(updated){
                                    SharedPreferencesManager.setSharedBoolean(MyApplication.this.getApplicationContext(),Utility.REMOTE_CONFIG_CUSTOMER_OLD,true);
                                }else {
                                    SharedPreferencesManager.setSharedBoolean(MyApplication.this.getApplicationContext(),Utility.REMOTE_CONFIG_CUSTOMER_OLD,false);
                                }
                                // The maintenance-popup flag is copied into preferences the same
                                // way as the flag above.
                                boolean maintainancesPapper = mFirebaseRemoteConfig.getBoolean(Utility.REMOTE_CONFIG_MAINTENANCE_POPUP);
                                if(maintainancesPapper){
                                    SharedPreferencesManager.setSharedBoolean(MyApplication.this.getApplicationContext(),Utility.REMOTE_CONFIG_MAINTENANCE_POPUP,true);
                                }else {
                                    SharedPreferencesManager.setSharedBoolean(MyApplication.this.getApplicationContext(),Utility.REMOTE_CONFIG_MAINTENANCE_POPUP,false);
                                }
                                });

                            }

                        }
                    });

    }

    /**
     * Returns the shared static list itself. The local newList plays no part in the result.
     */
    public static List<Subscriptions> getAddedSubscriptions() {
        List<Subscriptions> newList = new ArrayList<>();
        return addedSubscriptionsInstance;
    }

    public static void setAddedSubscriptions(List<Subscriptions> mAddedSubscriptions) {
        addedSubscriptionsInstance = mAddedSubscriptions;
    }

    /**
     * The lock only covers reading the reference; app is written once, in onCreate.
     */
    public static synchronized MyApplication getApp() {
        return app;
    }

    /**
     * Spaces become underscores because Firebase event names allow only letters, digits and
     * underscores; for example "Add Customer" is logged as "Add_Customer". Before each event, the
     * user id is set from the stored "did" int, which defaults to 0, so events logged before "did"
     * is stored are attributed to "0".
     */
    public static void sendLog(String logName) {
        logName = logName.replace(" ", "_");
        Bundle bundle = new Bundle();
        bundle.putString("Button_Pressed", "yes");
        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserId(String.valueOf(SharedPreferencesManager.getSharedInt(MyApplication.getApp(), "did", 0)));
        FirebaseAnalytics.getInstance(MyApplication.getApp()).logEvent(logName, bundle);
    }

    /**
     * Same name cleaning and user id as sendLog, with the video name as the only event parameter.
     */
    public static void sendVideoPlay(String logName, String videoName) {
        logName = logName.replace(" ", "_");
        Bundle bundle = new Bundle();
        bundle.putString("video", videoName);
        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserId(String.valueOf(SharedPreferencesManager.getSharedInt(MyApplication.getApp(), "did", 0)));
        FirebaseAnalytics.getInstance(MyApplication.getApp()).logEvent(logName, bundle);
    }

    /**
     * userId goes into the event bundle only. The analytics user id is still taken from "did".
     */
    public static void sendFreshChatData(String logName, String userId) {
        logName = logName.replace(" ", "_");
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserId(String.valueOf(SharedPreferencesManager.getSharedInt(MyApplication.getApp(), "did", 0)));
        FirebaseAnalytics.getInstance(MyApplication.getApp()).logEvent(logName, bundle);
    }

    /**
     * Logs the caller's bundle unchanged. Only the event name is cleaned.
     */
    public static void sendLog(String logName, Bundle bundle) {
        logName = logName.replace(" ", "_");
        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserId(String.valueOf(SharedPreferencesManager.getSharedInt(MyApplication.getApp(), "did", 0)));
        FirebaseAnalytics.getInstance(MyApplication.getApp()).logEvent(logName, bundle);
    }

    /**
     * Same as sendLog(String), but flags the event as a screen view through the screen_visible
     * parameter.
     */
    public static void sendLogScreen(String logName) {
        Bundle bundle = new Bundle();
        logName = logName.replace(" ", "_");
        bundle.putString("screen_visible", "yes");
        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserId(String.valueOf(SharedPreferencesManager.getSharedInt(MyApplication.getApp(), "did", 0)));
        FirebaseAnalytics.getInstance(MyApplication.getApp()).logEvent(logName, bundle);
    }

    /**
     * Uses Java serialization to write the list to list.ser in the app's data directory, deleting
     * any older file first. If writing then fails, the old file is already gone. The list and its
     * Subscriptions elements must be Serializable; otherwise writeObject throws
     * NotSerializableException, an IOException that is only printed.
     */
    public static void writeList(List<Subscriptions> list) {
        String filePath = "/data/data/" + getApp().getPackageName() + "/list.ser";
        File file = new File(filePath);

        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(list);
            oos.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets analytics user properties from stored preferences, the local customer count and the
     * plan details, then sets the Crashlytics user id. DbHelper.instance must already exist,
     * because getCustomerCount dereferences it.
     */
    public static void initCrashlytics() {
        // Role is set only when role_name is non-empty, so a missing role leaves any earlier value
        // untouched.
        if (!TextUtils.isEmpty(SharedPreferencesManager.getSharedString(MyApplication.getApp(), "role_name")))
            FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("Role", SharedPreferencesManager.getSharedString(MyApplication.getApp(), "role_name"));

        // parent_role is reported only for agent accounts.
        if (SharedPreferencesManager.isRoleAgent()) {
            FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("parent_role", SharedPreferencesManager.getSharedString(MyApplication.getApp(), "parent_role"));
        }
        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("user_id", String.valueOf(SharedPreferencesManager.getSharedInt(MyApplication.getApp(), "did", 0)));

        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("state", SharedPreferencesManager.getSharedString(MyApplication.getApp(), "state"));

        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("language", LocaleHelper.getLanguage(MyApplication.getApp()));

        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("customer_count", "" + getCustomerCount());

        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("billing_type_flag", "" + SharedPreferencesManager.getSharedInt(MyApplication.getApp(), SharedPreferencesManager.KEY_AUTOMATIC_BILLING, 0));

        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("is_attached_to_nodal", ""+ SharedPreferencesManager.getSharedInt(MyApplication.getApp(),SharedPreferencesManager.IS_ATTACHED_TO_NODAL_STATSU,0));

        // Utility.getPremuim must return an array with at least one element, because index 0 is
        // read next.
        String[] premium = Utility.getPremuim(MyApplication.getApp());

        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("plan_details", premium[0]);

        FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("WEB_DASHBOARD_YN", ""+ SharedPreferencesManager.getSharedInt(MyApplication.getApp(),SharedPreferencesManager.WEB_DASHBOARD_YN,0));

        FirebaseCrashlytics.getInstance().setUserId(String.valueOf(SharedPreferencesManager.getSharedInt(MyApplication.getApp(), "did", 0)));
    }

    /**
     * SELECT count(*) always returns exactly one row, so the result is the number of rows in the
     * customer table; an empty table gives 0.
     */
    private static int getCustomerCount() {
        DbHelper dbHelper = DbHelper.instance;
        SQLiteDatabase database = dbHelper.getWritableDatabase();


        Cursor cursor = database.rawQuery("SELECT count(*) FROM customer", null);
        int count = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }

        }
        cursor.close();
        return count;
    }

    /**
     * Each call builds a new request, and the caller must enqueue it. AppWorker runs only while a
     * network is connected. The SYNC_REQUEST tag lets callers observe or cancel all such requests
     * together.
     */
    public static OneTimeWorkRequest getWorkManagerRequest() {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AppWorker.class).addTag("SYNC_REQUEST").setConstraints(constraints).build();
        return request;
    }

    public static List<String> demoList = new ArrayList<String>();

    public List<ContactModel> getContactModels() {
        return contactModels;
    }

    public void setContactModels(List<ContactModel> contactModels) {
        this.contactModels = contactModels;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleHelper with "en" only on API 26 and above; older
        // versions use the base context unchanged.
        if (Build.VERSION.SDK_INT > 25)
            super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
        else
            super.attachBaseContext(base);
        // MultiDex.install receives the unwrapped base context. On runtimes with native multidex
        // support it does nothing.
        MultiDex.install(base);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs LocaleHelper on the base context again after every configuration change, such as a
        // system language switch. The returned context is not used here.
        LocaleHelper.onAttach(getBaseContext());
    }

    public Context get() {
        return this.getBaseContext();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change to auth_token, matched without regard to case, rebuilds the database. All other
        // keys are ignored.
        if (key.equalsIgnoreCase("auth_token")) {
            DbHelper.refreshDatabase();
        }
    }

    /**
     * Registration goes through LocalBroadcastManager, so only broadcasts sent inside this process
     * through the same manager reach these receivers.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.freshchat.consumer.sdk.MessageCountChanged");
        IntentFilter intentFilter1 = new IntentFilter("com.freshchat.consumer.sdk.UserRestoreIdGenerated");
        getLocalBroadcastManager().registerReceiver(restoreIdReceiver, intentFilter1);
        getLocalBroadcastManager().registerReceiver(unreadCountChangeReceiver, intentFilter);
    }

    private LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(getApplicationContext());
    }

    /**
     * Android calls onTerminate only in emulated processes. On real devices the receivers stay
     * registered until the process ends.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        getLocalBroadcastManager().unregisterReceiver(unreadCountChangeReceiver);
        getLocalBroadcastManager().unregisterReceiver(restoreIdReceiver);
    }

    /**
     * Each MessageCountChanged broadcast triggers an asynchronous unread-count query to the
     * Freshchat SDK.
     */
    private BroadcastReceiver unreadCountChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Freshchat.getInstance(getApplicationContext()).getUnreadCountAsync((status1, unreadCount) -> {
            });
        }
    };




    /**
     * Runs when Freshchat announces a generated restore id. It reads the id from the SDK's current
     * user and uploads it only when it is non-null and non-empty.
     */
    private BroadcastReceiver restoreIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String restoreId = Freshchat.getInstance(getApplicationContext()).getUser().getRestoreId();
            if (restoreId != null && !restoreId.isEmpty()) {
                UpdateRestoreToken(restoreId);
            }
        }
    };

    /**
     * Sends the restore id as a single "restoreId" field. enqueue returns at once and Retrofit
     * runs the callbacks later; neither callback changes any state.
     */
    private void UpdateRestoreToken(final String restoreId) {

        Map<String, String> map = new HashMap<>();
        map.put("restoreId",restoreId);

        UserListInterface userList = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");

        Call<Restore> callUserList = userList.sendRestoreFreshChat(map);

        callUserList.enqueue(new Callback<Restore>() {
            @Override
            public void onResponse(Call<Restore> call, Response<Restore> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<Restore> call, Throwable t) {

            }
        });
    }



    /**
     * init has to run before setNotificationConfig, and both calls go through the same cached
     * instance.
     */
    private void initialiseFreshchat() {
        FreshchatConfig freshchatConfig = new FreshchatConfig("YOUR_FRESHCHAT_APP_ID","YOUR_FRESHCHAT_APP_KEY");
        getFreshchatInstance(getApplicationContext()).init(freshchatConfig);
        Uri notificationSoundFile = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.fritz);
        FreshchatNotificationConfig notificationConfig = new FreshchatNotificationConfig()
                .setNotificationSoundEnabled(true)
                .setNotificationSound(notificationSoundFile)
                .setImportance(5);
        getFreshchatInstance(getApplicationContext()).setNotificationConfig(notificationConfig);

    }

    /**
     * Only the first context passed is used. Later calls return the cached instance and ignore
     * their argument.
     */
    private Freshchat getFreshchatInstance(Context context) {
        if (freshchat == null) {
            freshchat = Freshchat.getInstance(context);
        }
        return freshchat;
    }

}
