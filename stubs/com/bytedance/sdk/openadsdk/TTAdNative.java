/*
 * Stand-in for the Pangle ad SDK's ad loader. A load succeeds when the SDK was started with an app
 * id and the request names a code id: the listener gets the ad, then hears it is cached.
 */
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

public class TTAdNative {
    public static final int ERROR_NO_APP_ID = 40001;
    public static final int ERROR_NO_CODE_ID = 40002;

    private final TTAdConfig mConfig;

    TTAdNative(TTAdConfig config) {
        mConfig = config;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(mConfig.appId)) {
            listener.onError(ERROR_NO_APP_ID, "app id is empty");
        } else if (TextUtils.isEmpty(adSlot.codeId)) {
            listener.onError(ERROR_NO_CODE_ID, "code id is empty");
        } else {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        }
    }
}
