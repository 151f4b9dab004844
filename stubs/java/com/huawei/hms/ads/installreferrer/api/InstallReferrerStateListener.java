package com.huawei.hms.ads.installreferrer.api;

/**
 * Stands in for the listener type of Huawei's install-referrer SDK, which no registry here serves.
 * Branch names it in a class that the JVM verifies when Branch starts a session (a device skips that
 * class when the SDK is absent); Branch looks the SDK up by name first and never calls it here.
 */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
