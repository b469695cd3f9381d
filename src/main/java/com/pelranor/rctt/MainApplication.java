/*
 * Sets up the app only in its main process, the one whose name equals the package name. It loads
 * the manifest meta-data into AppConfig and gives SDKCommon the "RCTT_PREF" preferences. It then
 * tries to load an optional BuglySDK class and registers the ad and login SDK singletons with
 * SDKLifeMgr before calling onAppCreate.
 */
package com.pelranor.rctt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.pelranor.rctt.sdk.ADBase;
import com.pelranor.rctt.sdk.SDKBase;
import com.pelranor.rctt.sdk.SDKCommon;
import com.pelranor.rctt.sdk.SDKLifeMgr;

import java.util.List;

public class MainApplication extends Application {
    private Boolean _isMainProcess = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!isMainProcess())
            return;

        Bundle metaData = null;
        try {
            String packageName = getPackageName();
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            metaData = new Bundle();
        }

        AppConfig.init(metaData);

        SharedPreferences rctt_preferences = getSharedPreferences("RCTT_PREF", Activity.MODE_PRIVATE);
        SDKCommon.initSharedPreferences(rctt_preferences);

        // 加载BuglySDK类（可能不存在）
        try {
            // Class.forName initializes the class, running its static initializer if the class is
            // packaged; if it is absent, the exception is ignored.
            Class.forName("com.pelranor.rctt.bugly.BuglySDK");
        } catch (ClassNotFoundException e) {
        }

        SDKLifeMgr.getInstance().register(ADBase.getInstance());
        SDKLifeMgr.getInstance().register(SDKBase.getInstance());
        SDKLifeMgr.getInstance().onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (!isMainProcess())
            return;

        SDKLifeMgr.getInstance().onAppTerminate();
    }

    /**
     * Computed on the first call and cached in _isMainProcess.
     */
    protected boolean isMainProcess() {
        if (_isMainProcess == null)
            _initIsMainProcess();

        return _isMainProcess;
    }

    /**
     * Finds this process by pid among the running app processes; a null list or no matching entry
     * yields false.
     */
    private void _initIsMainProcess() {
        Boolean ret = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            _isMainProcess = ret;
            return;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.pid == Process.myPid()) {
                ret = appProcess.processName.equals(getPackageName());
                break;
            }
        }

        _isMainProcess = ret;
    }
}
