/*
 * Static wrapper around the Tencent login SDK for AgentLogic; init must run first, because every
 * other method uses the activity, AgentLogic and Tencent object it stores. login either reuses a
 * valid cached session or starts the SDK login, and both paths end in mLoginListener. That
 * listener turns the result into a JSON string for AgentLogic.onQQLoginCallback. A
 * shared-preference flag set by logoutSimple forces the next login through the full SDK flow.
 */
package com.pelranor.rctt.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QQSDK {
	private static Activity mActivity;
	private static AgentLogic mAgentLogic;
	private static Tencent mTencent;
	private final static String TAG = "QQSDK";
	private final static String APP_ID = "QQ_APP_ID_PLACEHOLDER";

	private final static String KEY_QQ_REAUTH_FLAG = "KEY_QQ_REAUTH_FLAG";

	public static void init(Activity activity, AgentLogic agentLogic) {
		mActivity = activity;
		mAgentLogic = agentLogic;
		mTencent = Tencent.createInstance(APP_ID, mActivity.getApplicationContext());
	}

	public static void login() {
		// The flag is cleared before the login starts, so one logout forces only one full
		// re-authorisation.
		final boolean bReauth = SDKCommon.getSharedPref().getBoolean(KEY_QQ_REAUTH_FLAG, false);

		if (bReauth || !mTencent.checkSessionValid(APP_ID)) {		// 如果没有缓存登录数据，或者缓存数据需要改变重新登录，则走SDK登录流程。反之直接调用 onComplete 的回调
			if (bReauth) SDKCommon.getSharedPref().edit().putBoolean(KEY_QQ_REAUTH_FLAG, false).apply();
			mTencent.login(mActivity, "get_simple_userinfo", mLoginListener);
		} else {
			JSONObject jsonObject = mTencent.loadSession(APP_ID);
			mTencent.initSessionCache(jsonObject);
			mLoginListener.onComplete(jsonObject);
		 }
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101) {  // 登录会返回 11101(Constants.REQUEST_LOGIN)
            Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
        }
	}

	private static IUiListener mLoginListener = new IUiListener() {
		// 授权成功后返回的数据里取 openid、access_token、expires_in
		@Override
		public void onComplete(Object response) {
			// Cached sessions and SDK results both arrive here as a JSONObject; optString gives ""
			// for missing keys, so a response without openid still reports success with empty
			// values.
			JSONObject jsonObject = (JSONObject) response;
			String openID = jsonObject.optString("openid");
			String access_token = jsonObject.optString("access_token");
			String expires_in = jsonObject.optString("expires_in");

			mTencent.setOpenId(openID);
			mTencent.setAccessToken(access_token, expires_in);

			onLoginSucc(openID, access_token);
		}

		@Override
		public void onError(UiError uiError) {
			// Errors pass on the SDK's message, and a cancel is reported as an error with empty
			// text, so Unity sees iResult 1 in both cases.
			onLoginError(uiError.errorMessage);
		}

		@Override
		public void onCancel() {
			onLoginError("");
		}
	};

	public static boolean logout() {
		// The work is posted to the UI thread, so true is returned before the logout has happened.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logoutSimple();
				mAgentLogic.doLogout();
			}
		});

		return true;
	}

	public static void logoutSimple() {
		mTencent.logout(mActivity);
		SDKCommon.getSharedPref().edit().putBoolean(KEY_QQ_REAUTH_FLAG, true).commit();			// 同步写入，下次登录时重新授权
	}

	private static void onLoginSucc(String openID, String token) {
		try {
			JSONObject result = new JSONObject();

            // Success sends iResult 0 with reqData holding openId and token; onLoginError sends
            // iResult 1 with strError instead.
            result.put("iResult", 0);
			JSONObject data = new JSONObject();
			data.put("openId", openID);
			data.put("token", token);

			result.put("reqData", data);
			Log.d(TAG, "onLoginSucc:" + result.toString());
			mAgentLogic.onQQLoginCallback(result.toString());

		} catch (JSONException e) {
		}
	}

	private static void onLoginError(String strErr) {
		try {
			JSONObject result = new JSONObject();
			result.put("iResult", 1);
			result.put("strError", strErr);
			Log.d(TAG, "onLoginError:" + result.toString());
			mAgentLogic.onQQLoginCallback(result.toString());
		} catch (JSONException e) {
		}
	}

	public static boolean isQQInstalled() {
		PackageManager pm = mActivity.getPackageManager();
		// Scans each installed package for the QQ package name; false covers both a missing app
		// and a null list.
		List<PackageInfo> list = pm.getInstalledPackages(0);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
}
