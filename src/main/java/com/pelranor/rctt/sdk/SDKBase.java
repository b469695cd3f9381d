/*
 * Connects a platform login and payment SDK to the Unity side, which listens on the
 * "PlatformHelper" game object. A static initializer builds one instance of the subclass named by
 * the "sdk_impl" meta-data, and getInstance returns it. Subclasses implement login and report the
 * outcome through onLoginSucc or onLoginError, which turn it into JSON and send it to Unity.
 * Payment methods and optional features have defaults that subclasses override: prepay sends back
 * an empty object and pay always reports failure.
 */
package com.pelranor.rctt.sdk;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pelranor.rctt.AppConfig;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public abstract class SDKBase extends SDKCommon {

    /**
     * Protected so subclasses can log under the same tag.
     */
    protected static final String TAG = "SDKBase";
    private static SDKBase _instance;
    /**
     * Sub-type codes for login and relogin; relogin passes the value on unchanged, and the base
     * class never reads it.
     */
    protected final int LOGIN_SUB_TYPE_NONE = 0;
    protected final int LOGIN_SUB_TYPE_WX = 1;
    protected final int LOGIN_SUB_TYPE_QQ = 2;

    /**
     * The fields are turned into JSON by fastjson, so their names are the keys in the message.
     * Success sets iResult 0 and reqData, and leaves strError unset; an error sets iResult 1 and
     * strError, and leaves reqData null.
     */
    private static class SDKLoginCallBackData {
        public int iResult;
        public String strError;
        public SDKAuthReqData reqData;
    }

    private static class SDKAuthReqData {
        public String openId;
        public String token;
        public Map<String, Object> ext;
    }

    static {
        // The concrete SDK implementation is named in the manifest meta-data
        try {
            // newInstance needs a public no-argument constructor. A missing class is logged only
            // at debug level. Any other failure, such as a class that does not extend SDKBase, is
            // logged as an error. In both cases _instance stays null.
            Class<?> sdkImpl = Class.forName(AppConfig.getMetaData().getString("sdk_impl"));
            _instance = (SDKBase) sdkImpl.newInstance();
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "no sdk impl");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "sdk impl create error !!!");
        }
    }

    /**
     * Returns null when no implementation could be created, so callers must check the result.
     */
    public static SDKBase getInstance() {
        return _instance;
    }

    // ========================= interface methods start =========================

    public boolean onLogout() {
        return false;
    }

    public String firstName() {
        return AppConfig.firstName();
    }

    /**
     * By default relogin just runs login again with the same sub-type.
     */
    public void relogin(int loginSubType) {
        login(loginSubType);
    }

    public abstract void login(int loginType);

    public boolean useCSharpLoginTimeout() {
        return true;
    }

    // ========================= interface methods end =========================


    // ========================= login callback from SDK start =========================

    private void onLoginCallback(SDKLoginCallBackData data) {
        // Every login outcome, success or error, goes to the single Unity method SDKLoginCallBack.
        String sendMsg = JSONObject.toJSONString(data);
        Log.d(TAG, "LoginCallback:" + sendMsg);
        UnityPlayer.UnitySendMessage("PlatformHelper", "SDKLoginCallBack", sendMsg);
    }

    protected void onLoginSucc(String openId, String token, Map<String, Object> ext) {
        SDKLoginCallBackData data = new SDKLoginCallBackData();
        data.iResult = 0;
        data.reqData = new SDKAuthReqData();
        data.reqData.openId = openId;
        data.reqData.token = token;
        // The ext map is stored by reference and comes out as a nested JSON object.
        data.reqData.ext = ext;
        onLoginCallback(data);
    }

    protected void onLoginError(String strError) {
        SDKLoginCallBackData data = new SDKLoginCallBackData();
        data.iResult = 1;
        data.strError = strError;
        onLoginCallback(data);
    }

    public void doLogout() {
        // Sends an empty string as its parameter, as onLoginChanged also does.
        UnityPlayer.UnitySendMessage("PlatformHelper", "doLogout", "");
    }

    protected void onLoginChanged() {
        UnityPlayer.UnitySendMessage("PlatformHelper", "onLoginChangedFromSDK", "");
    }

    protected void UnitySendMessage(final String obj, final String method, final String param) {
        // Lets subclasses send any other message to Unity without importing UnityPlayer.
        UnityPlayer.UnitySendMessage(obj, method, param);
    }

    // ========================= login callback from SDK end =========================


    // ========================= pay callback from SDK start =========================

    public void getPrepayParam(String productId, String productName) {
        // By default the reply is sent at once, during the same call, as an empty JSON object.
        onPrepayParam(new org.json.JSONObject());
    }

    public void onPrepayParam(org.json.JSONObject param) {
        Log.d(TAG, "onPrepayParam:" + param);
        // A null param is sent as an empty string, not as "null".
        UnityPlayer.UnitySendMessage("PlatformHelper", "onPrepayParam", param == null ? "" : param.toString());
    }

    public void pay(String productId, String productName, org.json.JSONObject param) {
        // With no override, every purchase fails with a fixed message, so Unity receives iResult
        // 1.
        onPayError("暂未开放充值");
    }

    public void onPaySucc() {
        Log.d(TAG, "onPaySucc");
        JSONObject param = new JSONObject();
        param.put("iResult", 0);
        // Success and failure share onPurchaseCallBack and differ only in iResult, which is 0 here
        // and 1 in onPayError.
        UnityPlayer.UnitySendMessage("PlatformHelper", "onPurchaseCallBack", param.toString());
    }

    public void onPayError(String msg) {
        Log.d(TAG, "onPayError:" + msg);
        JSONObject param = new JSONObject();
        param.put("iResult", 1);
        param.put("strMsg", msg);
        UnityPlayer.UnitySendMessage("PlatformHelper", "onPurchaseCallBack", param.toString());
    }

    // ========================= pay callback from SDK end =========================

    public String sdkCommand(String command, String param1, String param2, String param3, String param4) {
        // The default returns "1" for every command and ignores all parameters.
        return "1";
    }

    // 下面是SDK实现时选填项
    public boolean hasWXLogin() {
        return false;
    }
    public boolean hasQQLogin() {
        return false;
    }
    public boolean hasVisitorLogin() {
        return false;
    }

}
