/*
 * Reward-video backend that drives two ad networks, WindAds and TTAdSdk, behind the ADBase
 * interface. Ids are read from app meta-data when the object is constructed, and
 * onPermissionReqFinish then starts both SDKs and prepares one WindAds ad object with its
 * listener. initRewardVideo stores the network choice in mAdvertisingType, and loadRewardVideo and
 * startRewardVideo both read it, so it must run before them; their String argument plays no part
 * in the choice or the ad id. Callbacks from either network are translated into ADBase's on*
 * events, so Unity sees one event stream whichever network is active.
 */
package com.pelranor.rctt.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelranor.rctt.AppConfig;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class MultiAdSdk extends ADBase  {
    private WindRewardedVideoAd windRewardedVideoAd;
    /**
     * If a key is missing or not an integer, Bundle.getInt gives 0 and the id becomes the text
     * "0".
     */
    private String APP_ID = String.valueOf(AppConfig.getMetaData().getInt("sigmob_app_id"));            // 标麦
    private String APP_KEY = AppConfig.getMetaData().getString("sigmob_app_key");
    private String PLACEMENT_ID = AppConfig.getMetaData().getString("sigmob_pos_id");

    private final String TT_APP_NAME = AppConfig.getMetaData().getString("toutiao_app_name");       // 头条
    private final String TT_APP_ID = String.valueOf(AppConfig.getMetaData().getInt("toutiao_app_id"));
    private final String TT_CODE_ID = String.valueOf(AppConfig.getMetaData().getInt("toutiao_code_id"));

    private TTAdManager mADMgr;
    private TTAdNative mTTAdNative;
    /**
     * Any value other than 1 selects WindAds.
     */
    private int mAdvertisingType = 0;           // 0 是标枚，1 是头条
    /**
     * A TTAdSdk ad that is cached and not yet shown; startRewardVideo clears it right after show,
     * so each loaded ad plays at most once.
     */
    private TTRewardVideoAd mTTRewardVideoAD = null;
    /**
     * Set false when a TTAdSdk ad shows and true when its video completes; onAdClose reports it as
     * the completion flag.
     */
    private boolean mComplete = false;

    @Override
    public String[] necessaryPermissions() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE
        };
    }

    @Override
    public String[] optionalPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onAppCreate(Application app) {

    }

    @Override
    public void onAppTerminate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPermissionReqFinish() {
        // 标枚
        WindAds ads = WindAds.sharedAds();
        // Both SDKs start here rather than in onCreate, following ISDKLife's rule that SDK work
        // waits until the permission requests end.
        ads.setDebugEnable(AppConfig.isTestEnv());
        ads.startWithOptions(mActivity, new WindAdOptions(APP_ID, APP_KEY, false));
        // Must run before any WindAds load: loadRewardVideo skips loading while
        // windRewardedVideoAd is still null.
        setWindRewardedVideoAdListener();

        // 头条
        TTAdSdk.init(mActivity, new TTAdConfig.Builder()
                .appId(TT_APP_ID)                       // 必选参数，Appid
                .useTextureView(false)             // 视频播放使用TextureView播放（true默认是surface播放）
                .appName(TT_APP_NAME)
                .titleBarTheme(1)                   //设置落地页的title栏主题
                .allowShowNotify(true)              //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false) //是否显示锁屏
                .debug(AppConfig.isTestEnv())                         //测试环境打开调试日志
                .directDownloadNetworkType(4, 5)        //允许直接下载的网络状态集合
                .supportMultiProcess(false)
                .build());

        mADMgr = TTAdSdk.getAdManager();
        // mTTAdNative is null until this line, so a TTAdSdk load needs onPermissionReqFinish to
        // have run first.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
    }

    // 标枚
    private void setWindRewardedVideoAdListener() {
        // One ad object is built for the meta-data placement and is reused by every later loadAd
        // and show.
        WindRewardAdRequest rewardAdRequest = new WindRewardAdRequest(PLACEMENT_ID, null, null);
        windRewardedVideoAd = new WindRewardedVideoAd(mActivity, rewardAdRequest);
        //设置广告监听
        WindRewardedVideoAdListener windRewardedVideoAdListener = new WindRewardedVideoAdListener() {
            @Override
            //视频预加载成功
            public void onVideoAdPreLoadSuccess(String placementId) {
                // Preload results are only logged; Unity learns the ad is ready from
                // onVideoAdLoadSuccess.
                Log.i(TAG, "onVideoAdPreLoadSuccess");
            }

            @Override
            //视频预加载失败
            public void onVideoAdPreLoadFail(String placementId) {
                Log.i(TAG, "onVideoAdPreLoadFail");
            }

            @Override
            //视频广告加载成功
            public void onVideoAdLoadSuccess(String placementId) {
                Log.i(TAG, "onVideoAdLoadSuccess");
                onRewardVideoLoadSuccess(placementId);
            }

            @Override
            //视频广告播放开始
            public void onVideoAdPlayStart(String placementId) {
                Log.i(TAG, "onVideoAdPlayStart");
                onRewardVideoPlayStart(placementId);
            }

            @Override
            //视频广告播放结束
            public void onVideoAdPlayEnd(String placementId) {
                // Play end is only logged; completion reaches Unity through the Complete flag sent
                // on close.
                Log.i(TAG, "onVideoAdPlayEnd");
            }

            @Override
            //视频广告被点击
            public void onVideoAdClicked(String placementId) {
                Log.i(TAG, "onVideoAdClicked");
                onRewardVideoClicked(placementId);
            }

            @Override
            //视频广告全屏被关闭
            public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                Log.i(TAG, "onVideoAdClosed");
                // info.isComplete() becomes Complete 1 or 0 in the JSON sent to Unity.
                onRewardVideoClosed(placementId, info.isComplete());
            }

            @Override
            //视频广告加载失败
            public void onVideoAdLoadError(WindAdError error, String placementId) {
                Log.i(TAG, "onVideoAdLoadError " + error.getErrorCode());
                // Load and play errors both send the numeric error code as text, so code 5 arrives
                // as "5".
                onRewardVideoError(placementId, "" + error.getErrorCode());
            }

            @Override
            //视频广告播放失败
            public void onVideoAdPlayError(WindAdError error, String placementId) {
                Log.i(TAG, "onVideoAdPlayError " + error.getErrorCode());
                onRewardVideoError(placementId, "" + error.getErrorCode());
            }
        };
        windRewardedVideoAd.setWindRewardedVideoAdListener(windRewardedVideoAdListener);
    }

    // 初始就自动加载广告
    @Override
    public void initRewardVideo(int advertisingType) {
        Log.d(TAG, "initRewardVideo");
        // Stored so that later load and start calls, which carry no network flag, go to the same
        // network.
        mAdvertisingType = advertisingType;

        if (mAdvertisingType == 1) {   // 投头条
            // The id passed here only fills the unused argument; each branch uses its own field.
            loadRewardVideo(TT_CODE_ID);
        } else {
            loadRewardVideo(PLACEMENT_ID);
        }
    }

    @Override
    public void loadRewardVideo(String eventName) {               // 只负责加载广告，不负责播放广告。eventName 是投放的位置名
        Log.i(TAG, "LoadRewardVideo");

        if (mAdvertisingType == 1) {               // 投头条
            // 已经加载了则 直接回调 onRewardVideoLoadSuccess
            if (mTTRewardVideoAD != null) {
                // A cached but unshown ad is reported ready again instead of fetching a second
                // one.
                onRewardVideoLoadSuccess(TT_CODE_ID);
                return;
            }

            // 重新加载
            //创建广告位置请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(TT_CODE_ID)//广告位ID
                    .setImageAcceptedSize(640, 320) //视频播放期间，Banner广告需要设定的宽高
                    .setRewardName("点券奖励") //奖励名称
                    .setRewardAmount(1)    //奖励数量
                    .setUserID("") //用户ID
                    .setOrientation(2) //期望视频的播放方向
                    .setMediaExtra("media_extra") //额外的媒体信息
                    .build();

            //请求广告，调用激励视频广告异步请求接口
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // Load failures report the SDK's message text, not its numeric code i.
                    onRewardVideoError(TT_CODE_ID, s);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // The ad is held here until onRewardVideoCached publishes it, so Unity hears
                    // it is ready only after the video is cached.
                    this.rewardVideoAd = ad;
                }

                @Override
                public void onRewardVideoCached() {
                }

                // A field of this anonymous listener; each load creates a new listener, so ads
                // from separate requests do not mix.
                private TTRewardVideoAd rewardVideoAd;

                @Override
                public void onRewardVideoCached(final TTRewardVideoAd ad) {
                    // Publishes the ad saved by onRewardVideoAdLoad; the ad parameter of this
                    // callback is not used.
                    mTTRewardVideoAD = rewardVideoAd;
                    // The interaction listener is attached before success is sent, so a show that
                    // Unity starts straight away already has its events reported.
                    mTTRewardVideoAD.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // Reset on each show so a completion from an earlier ad cannot mark
                            // this one complete.
                            mComplete = false;
                            onRewardVideoPlayStart(TT_CODE_ID);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            onRewardVideoClicked(TT_CODE_ID);
                        }

                        @Override
                        public void onAdClose() {
                            onRewardVideoClosed(TT_CODE_ID, mComplete);
                            // mTTRewardVideoAD was cleared in startRewardVideo, so this call does
                            // a fresh load rather than taking the cached shortcut.
                            loadRewardVideo(TT_CODE_ID);
                        }

                        @Override
                        public void onVideoComplete() {
                            mComplete = true;
                        }

                        @Override
                        public void onVideoError() {
                            // Play errors carry no text, so Unity receives an empty Error.
                            onRewardVideoError(TT_CODE_ID, "");
                        }

                        // Reward verification is ignored; Unity gets only the Complete flag that
                        // onVideoComplete sets.
                        @Override
                        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    onRewardVideoLoadSuccess(TT_CODE_ID);
                }
            });
        } else {            // 标枚
            // Before onPermissionReqFinish there is no ad object, so the request is dropped and
            // Unity gets no callback.
            if (windRewardedVideoAd != null) {
                windRewardedVideoAd.loadAd();
            }
        }
    }

    @Override
    public void startRewardVideo(String eventName) {             // 只负责播放广告
        Log.i(TAG, "StartRewardVideo");
        if (mAdvertisingType == 1) {
            // With no cached TTAdSdk ad, Unity receives an error with empty text instead of a
            // show.
            if (mTTRewardVideoAD == null) {
                onRewardVideoError(TT_CODE_ID, "");
                return;
            }
            mTTRewardVideoAD.showRewardVideoAd(mActivity);
            // Cleared after show so the next loadRewardVideo fetches a fresh ad instead of
            // announcing this one again.
            mTTRewardVideoAD = null;
        } else {
            try {
                // WindAds shows only when isReady is true; otherwise nothing plays and no event
                // goes to Unity. Exceptions from show are printed and not rethrown.
                if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
                    windRewardedVideoAd.show(mActivity, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
