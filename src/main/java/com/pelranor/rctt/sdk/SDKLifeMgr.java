/*
 * Passes each lifecycle event on to every registered ISDKLife listener, in the order they were
 * registered. One lazily created instance is shared through getInstance. Listeners join and leave
 * through register and unregister, and null is ignored by both.
 */
package com.pelranor.rctt.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SDKLifeMgr implements ISDKLife {

    private static SDKLifeMgr _instance;

    public static SDKLifeMgr getInstance() {
        if (_instance == null) {
            _instance = new SDKLifeMgr();
        }
        return _instance;
    }

    private SDKLifeMgr() {
    }

    /**
     * Duplicates are allowed: an object registered twice gets every event twice, and unregister
     * removes only its first entry.
     */
    private List<ISDKLife> mList = new ArrayList<>();

    public void register(ISDKLife iSDKLife) {
        if (iSDKLife != null) {
            mList.add(iSDKLife);
        }
    }

    public void unregister(ISDKLife iSDKLife) {
        if (iSDKLife != null) {
            mList.remove(iSDKLife);
        }
    }

    @Override
    public void onAppCreate(Application app) {
        // The for-each loops over the ArrayList throw ConcurrentModificationException if a
        // listener registers or unregisters during dispatch. An exception thrown by one listener
        // stops the listeners after it.
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onAppCreate(app);
        }
    }

    @Override
    public void onAppTerminate() {
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onAppTerminate();
        }
    }

    @Override
    public void onCreateBase(Activity activity) {
        // SDKCommon listeners store this activity as mActivity.
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onCreateBase(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onDestroy();
        }
    }

    @Override
    public void onPause() {
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onPause();
        }
    }

    @Override
    public void onResume() {
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onResume();
        }
    }

    @Override
    public void onStart() {
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onStart();
        }
    }

    @Override
    public void onStop() {
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onStop();
        }
    }

    @Override
    public void onRestart() {
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onRestart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every listener receives every result, whatever the requestCode, so each must ignore
        // codes that are not its own.
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onNewIntent(intent);
        }
    }

    @Override
    public void onPermissionReqFinish() {
        for (ISDKLife iSDKLife : mList) {
            iSDKLife.onPermissionReqFinish();
        }
    }
}
