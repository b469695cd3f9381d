/*
 * Callbacks an SDK adapter receives from the Activity and Application lifecycle, plus activity
 * results. MultiAdSdk in this package keeps its ad SDK setup in onPermissionReqFinish, as this
 * contract asks.
 */
package com.pelranor.rctt.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

public interface ISDKLife {
	/** 请尽量不要在以下方法初始化SDK业务，因为接口那边权限等都还没有处理好。应该留到 onPermissionReqFinish 方法里面处理 **/
	void onCreate(Bundle savedInstanceState);		// 请勿在里面初始化SDK业务，其他界面入口什么的可以（只保证Activity对象可用）
	void onNewIntent(Intent intent);        // 请勿在里面初始化SDK业务，其他界面入口什么的可以（只保证Activity对象可用）
	void onResume();						// 请勿在里面初始化SDK业务，其他界面入口什么的可以（只保证Activity对象可用）
	void onDestroy();
	void onPause();
	void onStart();
	void onStop();
	void onRestart();

	void onAppCreate(Application app);
	void onAppTerminate();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	/**
	 * The only method here that is handed the Activity itself.
	 */
	void onCreateBase(Activity act);

	void onPermissionReqFinish();	            // 权限申请回调（所有权限申请结束后回调），请初始化SDK业务在这个方法里面来做
}
