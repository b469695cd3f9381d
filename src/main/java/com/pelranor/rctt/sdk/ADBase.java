/*
 * Abstract base for reward-video ad backends. A static block reads the class name from the
 * "ad_impl" meta-data value and builds that subclass by reflection, and getInstance hands out that
 * one object. Subclasses implement loading and playing, and report ad events through the protected
 * on* methods. Each of those methods logs and forwards a message to the Unity object named
 * PlatformHelper.
 */
package com.pelranor.rctt.sdk;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pelranor.rctt.AppConfig;
import com.unity3d.player.UnityPlayer;

public abstract class ADBase extends SDKCommon {
    protected static final String TAG = "ADBase";
    private static ADBase _instance = null;

    static {
        try {
            // newInstance needs a public no-argument constructor, and this runs once, when ADBase
            // is first initialised.
            _instance = (ADBase) Class.forName(AppConfig.getMetaData().getString("ad_impl")).newInstance();
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "no adsdk impl !!!");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "adsdk impl create error !!!");
        }
    }

    /**
     * Returns null when the meta-data class is absent or could not be created, so callers must
     * check before use.
     */
    public static ADBase getInstance() {
        return _instance;
    }

    // 视频广告
    public boolean supportRewardVideoAD() {
        return true;
    }

    /**
     * The default only logs; MultiAdSdk overrides it to record which network to use and to start a
     * first load.
     */
    public void initRewardVideo(int advertisingType) {
        Log.d(TAG, "initRewardVideo");
    }

    public abstract void loadRewardVideo(String placementId);

    public abstract void startRewardVideo(String placementId);


    protected void onRewardVideoLoadSuccess(String placementId) {
        Log.d(TAG, "onRewardVideoLoadSuccess");
        UnityPlayer.UnitySendMessage("PlatformHelper", "onRewardVideoLoadSuccess", placementId);
    }

    protected void onRewardVideoPlayStart(String placementId) {
        Log.d(TAG, "onRewardVideoPlayStart");
        UnityPlayer.UnitySendMessage("PlatformHelper", "onRewardVideoPlayStart", placementId);
    }

    protected void onRewardVideoClicked(String placementId) {
        Log.d(TAG, "onRewardVideoClicked");
        UnityPlayer.UnitySendMessage("PlatformHelper", "onRewardVideoClicked", placementId);
    }

    /**
     * Unity receives a JSON string rather than the bare id: a finished video on placement "p1"
     * sends placementId "p1" with Complete 1, and an unfinished one sends Complete 0.
     */
    protected void onRewardVideoClosed(String placementId, boolean completePlay) {
        Log.d(TAG, "onRewardVideoClosed:" + completePlay);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("placementId", placementId);
        jsonObject.put("Complete", completePlay ? 1 : 0);
        UnityPlayer.UnitySendMessage("PlatformHelper", "onRewardVideoClosed", jsonObject.toString());
    }


    /**
     * The error text is sent as given, so an empty Error is possible when the backend has no
     * message.
     */
    protected void onRewardVideoError(String placementId, String error) {
        Log.d(TAG, "onRewardVideoError:" + error);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("placementId", placementId);
        jsonObject.put("Error", error);
        UnityPlayer.UnitySendMessage("PlatformHelper", "onRewardVideoError", jsonObject.toString());
    }
}
