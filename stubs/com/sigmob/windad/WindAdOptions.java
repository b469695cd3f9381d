/*
 * Stand-in for the Sigmob ad SDK's start options: the app id and key that WindAds.startWithOptions
 * receives.
 */
package com.sigmob.windad;

public class WindAdOptions {
    final String appId;
    final String appKey;
    final boolean usePersonalized;

    public WindAdOptions(String appId, String appKey, boolean usePersonalized) {
        this.appId = appId;
        this.appKey = appKey;
        this.usePersonalized = usePersonalized;
    }
}
