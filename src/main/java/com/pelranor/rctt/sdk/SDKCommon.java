/*
 * Common base for SDK implementations: it keeps the Activity handed over by the lifecycle and
 * offers static helpers that send exit and message-box requests to Unity's "PlatformHelper". It
 * holds at most one pending message-box callback, which is set when a box is shown and consumed by
 * the reply. It also stores a SharedPreferences reference that must be set through
 * initSharedPreferences before use.
 */
package com.pelranor.rctt.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

public abstract class SDKCommon implements ISDKLife {

    private static final String TAG = "SDKCommon";

    /**
     * Null until onCreateBase runs. That method is final, so subclasses cannot override it and
     * skip storing the activity.
     */
    protected Activity mActivity;

    @Override
    final public void onCreateBase(Activity activity) {
        mActivity = activity;
    }

    /**
     * Both permission lists are empty by default; subclasses return the permissions they need.
     */
    public String[] necessaryPermissions() {
        return new String[0];
    }

    public String[] optionalPermissions() {
        return new String[0];
    }

    @Override
    public void onPermissionReqFinish() {
    }

    // 后续请不要再添加interface方法

    // ============ 游戏方接口 start ============

    public boolean onAskExit() {
        return false;
    }

    public static void doGameAskExit() {
        UnityPlayer.UnitySendMessage("PlatformHelper", "doGameAskExit", "");
    }

    public static void doExit() {
        UnityPlayer.UnitySendMessage("PlatformHelper", "doExit", "");
    }

    // ============ 游戏方接口 end ============

    // ============ 消息框 start ============

    private static GameMsgBoxCallback sMessageBoxCallback;

    /**
     * Only one callback is kept. Calling this again replaces the earlier callback, which then
     * never fires.
     */
    public static void showGameMsgBox(String title, String msg, boolean cancelable, String acceptString, GameMsgBoxCallback callback) {
        Log.d(TAG, "showGameMsgBox:" + msg);
        sMessageBoxCallback = callback;
        JSONObject jo = new JSONObject();
        jo.put("title", title);
        jo.put("text", msg);
        jo.put("cancelable", cancelable);
        jo.put("acceptString", acceptString);
        UnityPlayer.UnitySendMessage("PlatformHelper", "showGameMsgBox", jo.toString());
    }

    public static void closeGameMsgBox() {
        Log.d(TAG, "closeGameMsgBox");
        sMessageBoxCallback = null;
        // Closing sends an empty string to the same showGameMsgBox method. Because the callback
        // has already been cleared, a reply that arrives later is only logged.
        UnityPlayer.UnitySendMessage("PlatformHelper", "showGameMsgBox", "");
    }

    public interface GameMsgBoxCallback {
        void accept(Boolean isAccept);
    }

    public static void receiveGameMsgBoxCallback(boolean isAccept) {
        Log.d(TAG, "receiveGameMsgBoxCallback:" + isAccept);
        if(sMessageBoxCallback != null){
            // The field is cleared before the callback runs, so the callback fires at most once,
            // and a callback that opens a new box keeps that box's callback.
            GameMsgBoxCallback tmp = sMessageBoxCallback;
            sMessageBoxCallback = null;
            tmp.accept(isAccept);
        }else{
            Log.d(TAG, "sMessageBoxCallback is null");
        }
    }

    // ============ 消息框 end ============

    // ============ SharedPreferences start ============


    private static SharedPreferences sSharedPreferences;

    public static void initSharedPreferences(SharedPreferences sharedPreferences){
        // getSharedPref returns null until this has been called.
        sSharedPreferences = sharedPreferences;
    }

    public static SharedPreferences getSharedPref(){
        return sSharedPreferences;
    }

    // ============ SharedPreferences end ============
}
