/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here). init keeps the config so that
 * the ad manager can tell whether the app gave an app id.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager sAdManager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        sAdManager = new TTAdManager(config);
        return sAdManager;
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
