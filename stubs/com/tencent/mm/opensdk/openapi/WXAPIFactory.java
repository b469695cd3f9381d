/*
 * Stand-in for the WeChat OpenSDK (a sign-in and billing service, not rebuilt here). WeChat is the
 * app with package com.tencent.mm: whether it is installed and its versionCode come from the
 * device's package manager, a request starts it with the request's fields as extras, and its
 * answer comes back as an intent to the app's .wxapi activities, which handleIntent turns into a
 * response or a request.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    static final String WX_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            // Always true here; the OpenSDK returns false when WeChat is missing or registration
            // fails.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return getWXPackage() != null;
        }

        @Override
        @SuppressWarnings("deprecation")
        public int getWXAppSupportAPI() {
            PackageInfo info = getWXPackage();
            // Gives WeChat's versionCode, while the OpenSDK reads the Open SDK level from WeChat's
            // manifest meta-data.
            return info == null ? 0 : info.versionCode;
        }

        private PackageInfo getWXPackage() {
            try {
                return mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No checkArgs call here, while the OpenSDK's sendReq returns false for a request
            // whose arguments fail it.
            if (!isWXAppInstalled()) {
                return false;
            }
            Bundle extras = new Bundle();
            extras.putString("appId", mAppId);
            req.toBundle(extras);
            mContext.startActivity(new Intent().setPackage(WX_PACKAGE).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("type")) {
                return false;
            }
            final int type = extras.getInt("type");
            if (!extras.containsKey("errCode")) {
                if (type != ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX && type != ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                    return false;
                }
                BaseReq req = new BaseReq() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                req.transaction = extras.getString("transaction");
                handler.onReq(req);
                return true;
            }
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                resp = new SendAuth.Resp();
            } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp();
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
