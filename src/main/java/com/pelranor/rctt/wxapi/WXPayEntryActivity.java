/*
 * Receives WeChat's payment results. The intent goes to the pay API object from WeiXinSDK;
 * ERR_OK reports the purchase as paid, any other code as failed, and the activity then finishes.
 */
package com.pelranor.rctt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelranor.rctt.sdk.WeiXinSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiXinSDK.GetWXPayAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        WeiXinSDK.GetWXPayAPI().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("WXPayEntryActivity   onResp  resp.errCode=" + resp.errCode);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeiXinSDK.onPaySucc();
        } else {
            WeiXinSDK.onPayError("支付失败:" + resp.errCode);
        }

        WXPayEntryActivity.this.finish();
    }
}
