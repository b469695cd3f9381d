/*
 * Stand-in for the Sigmob ad SDK (an ad service, not rebuilt here). It only records whether the
 * app started it with an app id and key, so that WindRewardedVideoAd can answer loads from that.
 */
package com.sigmob.windad;

import android.content.Context;
import android.text.TextUtils;

public class WindAds {
    private static final WindAds sAds = new WindAds();
    private boolean mDebug;
    private WindAdOptions mOptions;

    public static WindAds sharedAds() {
        return sAds;
    }

    public void setDebugEnable(boolean debug) {
        mDebug = debug;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        mOptions = options;
        return isStarted();
    }

    public boolean isStarted() {
        return mOptions != null && !TextUtils.isEmpty(mOptions.appId) && !TextUtils.isEmpty(mOptions.appKey);
    }
}
