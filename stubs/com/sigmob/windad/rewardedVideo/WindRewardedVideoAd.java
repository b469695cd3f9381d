/*
 * Stand-in for the Sigmob ad SDK's reward video (an ad service, not rebuilt here). loadAd succeeds
 * only once WindAds was started with an app id and key and the request names a placement; the ad
 * is then ready until shown. show plays it to its end at once, on the next turn of the main
 * looper, as the real video would play in its own screen.
 */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashMap;

public class WindRewardedVideoAd {
    private final WindRewardAdRequest mRequest;
    private WindRewardedVideoAdListener mListener;
    private boolean mReady;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        mRequest = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        String placementId = mRequest.placementId;
        if (!WindAds.sharedAds().isStarted()) {
            mListener.onVideoAdLoadError(WindAdError.ERROR_NOT_STARTED, placementId);
        } else if (TextUtils.isEmpty(placementId)) {
            mListener.onVideoAdLoadError(WindAdError.ERROR_NO_PLACEMENT, placementId);
        } else {
            mReady = true;
            mListener.onVideoAdLoadSuccess(placementId);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        final String placementId = mRequest.placementId;
        if (!mReady) {
            mListener.onVideoAdPlayError(WindAdError.ERROR_NOT_READY, placementId);
            return;
        }
        mReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoAdPlayStart(placementId);
                mListener.onVideoAdPlayEnd(placementId);
                mListener.onVideoAdClosed(new WindRewardInfo(true), placementId);
            }
        });
    }
}
