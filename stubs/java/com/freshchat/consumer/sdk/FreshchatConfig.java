// Stand-in for the Freshchat SDK's FreshchatConfig (the SDK is not served here): the app id and
// key that Freshchat.init receives.
package com.freshchat.consumer.sdk;

public class FreshchatConfig {
    final String appId;
    final String appKey;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
