/*
 * Login, share and payment glue between the game and the WeiXinSDK and QQSDK helpers. onCreate
 * hands both helpers the activity and this object, and they later report back through the
 * package-private on*Callback methods, which forward results to Unity's PlatformHelper. login
 * records the chosen type in mLoginSubType, and onLogout reads that field later to decide whether
 * a QQ logout applies.
 */
package com.pelranor.rctt.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentLogic extends SDKBase {
	/**
	 * Last login type requested: 1 for WeiXin, 2 for QQ; any other value starts no login but is
	 * still stored.
	 */
	private int mLoginSubType = LOGIN_SUB_TYPE_NONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WeiXinSDK.Init(mActivity, this);
		QQSDK.init(mActivity, this);
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onResume() {
		WeiXinSDK.onResume();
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
	public void onAppCreate(Application app) {
	}

	@Override
	public void onAppTerminate() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only QQSDK receives activity results, and it ignores every request code except its login
		// code.
		QQSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean hasWXLogin() {
		return true;
	}

	@Override
	public boolean hasQQLogin() {
		return true;
	}

	@Override
	public boolean hasVisitorLogin() {
		return true;
	}

	@Override
	public void login(int login_type) {
		mLoginSubType = login_type;

		if (mLoginSubType == LOGIN_SUB_TYPE_WX) {
			WeiXinSDK.Login();
		} else if (mLoginSubType == LOGIN_SUB_TYPE_QQ) {
			QQSDK.login();
		}
	}

	@Override
	public void relogin(int login_type) {
		// For QQ, logoutSimple drops the session and sets the reauth flag first, so the following
		// login runs the full SDK flow instead of reusing the cached session.
		if (login_type == LOGIN_SUB_TYPE_QQ) {
			QQSDK.logoutSimple();
		}

		login(login_type);
	}

	@Override
	public boolean onLogout() {
		// Returns false unless the last login was QQ; for QQ the actual logout runs later on the
		// UI thread.
		if (mLoginSubType == LOGIN_SUB_TYPE_QQ) {
			return QQSDK.logout();
		}

		return false;
	}

	@Override
	public String sdkCommand(String cmd, String arg1, String arg2, String arg3,
							 String arg4) {
		// Commands must match exactly and cmd must not be null; both share commands turn arg1
		// equal to "circle" into the first boolean argument, and wx_share_img parses arg3 and arg4
		// as integers, so non-numeric text throws NumberFormatException.
		if (cmd.equals("wx_share")) {
			WeiXinSDK.Share(arg1.equals("circle"), arg2, arg3, arg4);
		} else if (cmd.equals("wx_share_img")) {
			WeiXinSDK.ShareImg(arg1.equals("circle"), arg2,
					Integer.valueOf(arg3), Integer.valueOf(arg4));
		} else if (cmd.equals("isWXAppInstalled")) {          // 是否安装微信，"2" 表示已安装
			return WeiXinSDK.GetWXAPI().isWXAppInstalled() ? "2" : "1";
		} else if (cmd.equals("isQQAppInstalled")) {          // 是否安装QQ，"2" 表示已安装
			return QQSDK.isQQInstalled() ? "2" : "1";
		}

		// Unknown commands and both share commands return "1".
		return "1";
	}

	void onWXLoginCallback(String login_res) {
		UnitySendMessage("PlatformHelper", "WXLoginCallBack", login_res);
	}

	void onQQLoginCallback(String login_res) {
		UnitySendMessage("PlatformHelper", "QQLoginCallBack", login_res);
	}

	void onWXShareCallback(String share_res) {
		UnitySendMessage("PlatformHelper", "WXShareResCallBack", share_res);
	}

	@Override
	public void getPrepayParam(String product, String serverCbParam) {
		JSONObject reqData = new JSONObject();

		// org.json put can throw JSONException; the object is passed to onPrepayParam even when a
		// put fails.
		try {
			reqData.put("detail", serverCbParam);
			reqData.put("appId", "WX_APP_ID_PLACEHOLDER");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		onPrepayParam(reqData);
	}

	@Override
	public void pay(String strOrderID, String productID, JSONObject payParam) {		// 调起SDK支付流程
		WeiXinSDK.pay(payParam);
	}

}
