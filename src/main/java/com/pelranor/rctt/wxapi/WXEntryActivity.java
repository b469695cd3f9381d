/*
 * Receives WeChat's callbacks into the app. On creation and on each new intent, it passes the
 * intent to the login API object from WeiXinSDK, which dispatches to onReq or onResp. Requests
 * from WeChat are only logged. Responses go to LoginCallback when they are auth responses and to
 * ShareCallback otherwise, after which the activity finishes.
 */
package com.pelranor.rctt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelranor.rctt.sdk.WeiXinSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on WeiXinSDK.Init having run, since GetWXAPI returns the field that Init
        // assigns.
        WeiXinSDK.GetWXAPI().handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent call below return the new intent, not the one that first
        // started the activity.
        setIntent(intent);

        WeiXinSDK.GetWXAPI().handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                System.out.println("WXEntryActivity  COMMAND_GETMESSAGE_FROM_WX-----");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                System.out.println("WXEntryActivity  COMMAND_SHOWMESSAGE_FROM_WX-----");
                break;
            default:
                System.out.println("WXEntryActivity  onReq(BaseReq req)  unknow type -----"+req.getType());
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("WXEntryActivity   onResp  resp.errCode="+resp.errCode);
        // Every response type other than auth is treated as a share result.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            WeiXinSDK.LoginCallback(resp);
        }else{
            WeiXinSDK.ShareCallback(resp);
        }

        // Closes this activity after each response so control returns to the app's own screen.
        WXEntryActivity.this.finish();
    }
}
