/*
 * Compares the installed app's version code with a version number held in Firebase Remote Config,
 * and tells a listener whether a forced or an ordinary update is due. A Builder collects the
 * context and an optional listener, then build() or check() creates the checker. check() reads
 * only the values already active in the shared config instance and fetches nothing, so it sees
 * whatever values were activated before it runs.
 */
package com.welvovan.paper.WorkManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ForceUpdateChecker {

    /**
     * Remote Config key names. The two boolean flags choose which callback fires, the version key
     * gives the newest version, and the URL key is passed to the listener as it stands.
     */
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";
    public static final String KEY_NORMAL_UPDATE_REQUIRED = "is_normal_update_enable";
    private static final String TAG = ForceUpdateChecker.class.getSimpleName();
    private Context context;

    private OnUpdateNeededListener onUpdateNeededListener;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * At most one of these two callbacks fires per check(), and neither fires unless the config
     * version is greater than the installed one.
     */
    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);

        void onNormalUpdateNeeded(String updateUrl);
    }

    public ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    /**
     * The forced flag takes precedence: when it is true, the normal-update flag is never read,
     * even if no update is due. Example with config version 12 and installed version 10: forced
     * true calls onUpdateNeeded; forced false with normal true calls onNormalUpdateNeeded; with
     * installed version 12, nothing fires.
     */
    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // The int app version is widened to long for the comparisons below, so large config values
        // compare correctly.
        long current_version = remoteConfig.getLong(KEY_CURRENT_VERSION);
        // This is 0 when the package lookup fails, so any positive config version then counts as
        // newer.
        int app_version = getAppVersion(context);
        final String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);

        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            if (current_version > app_version) {
                // With a null listener, check() has no visible effect.
                if (onUpdateNeededListener != null) {
                    onUpdateNeededListener.onUpdateNeeded(updateUrl);
                }
            }
        } else {
            if (remoteConfig.getBoolean(KEY_NORMAL_UPDATE_REQUIRED)) {
                if (current_version > app_version) {
                    if (onUpdateNeededListener != null) {
                        onUpdateNeededListener.onNormalUpdateNeeded(updateUrl);
                    }
                }
            }
        }
    }

    /**
     * Reads versionCode for the app's own package. A NameNotFoundException is logged, and the
     * initial 0 is returned.
     */
    private int getAppVersion(Context context) {
        int result = 0;

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }


    /**
     * Neither field is checked, so build() accepts a missing listener.
     */
    public static class Builder {
        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public ForceUpdateChecker build() {
            return new ForceUpdateChecker(context, onUpdateNeededListener);
        }

        /**
         * Builds and runs the check at once. It returns the checker so the caller can run check()
         * on it again later.
         */
        public ForceUpdateChecker check() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.check();

            return forceUpdateChecker;
        }
    }


}
