package com.welvovan.paper;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import static org.robolectric.Shadows.shadowOf;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.cyrovia.common.livebuspackage.LiveBus;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;
import com.welvovan.paper.NewsPaper.SplashActivity;
import com.welvovan.paper.data.DbHelper;

import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part under Robolectric. On a device each start is a new process, and the system creates
 * the manifest's providers (the app's database, Firebase, WorkManager's startup) before the
 * application's onCreate. Robolectric keeps one JVM and creates no providers, so this does both.
 */
public class HostApp extends MyApplication {
    @Override
    public void onCreate() {
        try {
            DbHelper.instance = null;
            FirebaseApp.clearInstancesForTest();
            clear(WorkManagerImpl.class, "sDefaultInstance");
            clear(WorkManagerImpl.class, "sDelegatedInstance");
            clear(Trackers.class, "sInstance");
            clear(Picasso.class, "singleton");
            clear(AppInitializer.class, "sInstance");
            Field recreated = SplashActivity.class.getDeclaredField("localeRecreated");
            recreated.setAccessible(true);
            recreated.setInt(null, 0);
            Field events = LiveBus.class.getDeclaredField("events");
            events.setAccessible(true);
            ((Map<?, ?>) events.get(LiveBus.Companion.getInstance())).clear();
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                ContentProviderController.of((ContentProvider) Class.forName(info.name)
                        .getDeclaredConstructor().newInstance()).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // What the system fills in for the app's process, and an online device: a connected network
        // that is validated, as WorkManager's network constraint asks from API 26.
        getApplicationInfo().processName = getPackageName();
        ConnectivityManager cm = getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        super.onCreate();
    }

    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
