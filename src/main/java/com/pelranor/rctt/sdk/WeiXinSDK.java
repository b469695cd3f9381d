/*
 * Wraps the WeChat open SDK for login, web-page and image sharing, and payment, all through static
 * state that only Init assigns, so Init must run before any other method here. Login sends an auth
 * request, and WeChat's reply arrives in WXEntryActivity, which routes it to LoginCallback or
 * ShareCallback. Results go back out to AgentLogic either as JSON or as delimited strings. A
 * pending-login flag and a login counter, shared with onResume, let a login that returns to the
 * app without a reply be reported as a timeout. Payment uses a second API object registered under
 * a separate app id.
 */
package com.pelranor.rctt.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinSDK {

    static final String APP_ID="YOUR_WX_APP_ID";
    static final String PAY_APP_ID="YOUR_WX_PAY_APP_ID";
    private static final String TAG = "WeiXinSDK";
    private static Activity mActivity;
    private static IWXAPI m_wxApi;
    private static IWXAPI m_wxPayApi;
    /**
     * Set by Login when it sends a request and cleared by LoginResult, so each pending login
     * delivers its real result once; a result arriving while it is false is replaced by the
     * generic error.
     */
    private static boolean m_bSafeLogin = false;
    /**
     * Incremented by each Login that actually sends a request; onResume captures it so its delayed
     * check can tell whether a newer login has started since.
     */
    private static int m_iLoginTime = 0;
    private static AgentLogic mAgentLogic;

    /**
     * Creates and registers one API object per app id; calling Init again replaces the stored
     * activity, the callback target and both API objects.
     */
    public static void Init(Activity activity, AgentLogic logic){
        mActivity = activity;
        mAgentLogic = logic;
        m_wxApi = WXAPIFactory.createWXAPI(mActivity, APP_ID);
        m_wxApi.registerApp(APP_ID);
        m_wxPayApi = WXAPIFactory.createWXAPI(mActivity, PAY_APP_ID);
        m_wxPayApi.registerApp(PAY_APP_ID);
    }

    /**
     * While a login is pending, this schedules a check 4000 ms later on the main looper. Example:
     * Login sets the counter to 3 and the user returns to the app, so iTag is 3; if no new Login
     * runs within 4 s, the counter is still 3 and, unless the login's result has arrived meanwhile,
     * the timeout result is sent.
     */
    public static void onResume() {
        if(m_bSafeLogin){
            final int iTag = m_iLoginTime;
            Log.i(TAG, "WXSafeLogin.OnResume iTag="+iTag);
            // 4秒后若没有发起新的登录且仍未收到结果，则按登录超时处理
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // What value 1 is the only message this handler is ever sent, by the call
                    // below.
                    if (msg.what == 1) {
                        if(iTag == m_iLoginTime && m_bSafeLogin){
                            LoginResult(-1, "登录超时");
                        }
                        Log.i(TAG, "WXSafeLogin.OnResume iTag="+iTag+"; m_iLoginTime="+m_iLoginTime);
                    }
                }
            };
            handler.sendEmptyMessageDelayed(1, 4000);
        }
    }

    public static IWXAPI GetWXAPI() { return m_wxApi; }
    public static IWXAPI GetWXPayAPI() { return m_wxPayApi; }
    /************ 登录授权 start *************/
    public static void Login(){
        if(!m_wxApi.isWXAppInstalled()){
            SendLoginResult(-1,"未安装微信客户端");
            return;
        }
        int wxSdkVersion = m_wxApi.getWXAppSupportAPI();
        if (wxSdkVersion <= 570490883) {
            SendLoginResult(-1,"微版本过低");
            return;
        }
        m_bSafeLogin = true;
        // Bumping the counter makes any timeout scheduled by an earlier onResume see a mismatch
        // and stay silent.
        m_iLoginTime++;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        m_wxApi.sendReq(req);
    }
    /**
     * A user cancel returns the fixed authorize prompt before the cast; any other response is cast
     * to SendAuth.Resp, so only auth responses may be passed in, which WXEntryActivity ensures by
     * checking COMMAND_SENDAUTH.
     */
    public static void LoginCallback(BaseResp resp){
        int errorcode = resp.errCode;
        String code = "请先微信授权";
        if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
            LoginResult(resp.errCode,code);
            return;
        }
        SendAuth.Resp sendresp = (SendAuth.Resp) resp;
        code = sendresp.code;
        Log.i(TAG,"WXEntryActivity  Auth onResp  errorcode="+errorcode);
        Log.i(TAG,"WXEntryActivity  Auth onResp code="+code);
        // With no code, ERR_AUTH_DENIED gets the authorize prompt and any other code the
        // unknown-error text.
        if(code==null)
        {
            if(sendresp.errCode==BaseResp.ErrCode.ERR_AUTH_DENIED)
            {
                code = "请先微信授权";
            }else
            {
                code="未知错误";
            }
        }
        // On success strMsg carries the auth code itself, e.g. errCode 0 with a code gives
        // {"iResult":0,"strMsg":<code>}.
        LoginResult(sendresp.errCode, code);
    }
    /**
     * With the flag set, the given result passes through; otherwise it becomes -1 with the generic
     * message. The flag is cleared either way.
     */
    public static void LoginResult(int iResult, String strMsg){
        if(m_bSafeLogin){
            Log.i(TAG, "WXSafeLogin once time="+m_iLoginTime);
            SendLoginResult(iResult, strMsg);
        }else{
            Log.i(TAG, "WXSafeLogin err time="+m_iLoginTime);
            SendLoginResult(-1,"未知错误");
        }
        m_bSafeLogin = false;
    }

    /**
     * A JSONException is only printed, so the object is still sent, just lacking the fields that
     * failed to be added.
     */
    public static void SendLoginResult(int iResult, String strMsg){
        JSONObject loginObj = new JSONObject();

        try {
            loginObj.put("iResult", iResult);
            loginObj.put("strMsg", strMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mAgentLogic.onWXLoginCallback(loginObj.toString());
    }
    /*********** 登录授权 end *******************/

    /*********** 分享好友或者朋友圈 start *********/
    public static void Share(final boolean bToCircle,final String strTitle,final String strText,final String strUrl){
        // Runs on the UI thread because it may show a Toast; only a timeline share is checked
        // against the minimum API level, while a chat share skips that check.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bToCircle && (m_wxApi.getWXAppSupportAPI() < 0x21020001)){
                    Toast.makeText(mActivity, "微信版本过低,不支持朋友圈分享", Toast.LENGTH_SHORT).show();
                    return;
                }
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = strUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = strTitle;
                msg.description = strText;
                // The thumbnail is the drawable named icon_72x72, looked up by name in the app's
                // own package.
                Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), mActivity.getResources().getIdentifier("icon_72x72", "drawable", mActivity.getPackageName()));
                msg.thumbData = Util.bmpToByteArray(Util.imageZoom(thumb, 30), true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction, e.g. "circle&&webpage", comes back on the response and
                // ShareCallback appends it to its result string.
                req.transaction = (bToCircle ? "circle" : "chat") + "&&webpage";
                req.message = msg;
                req.scene = bToCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                boolean bSendOk = m_wxApi.sendReq(req);

                Log.i(TAG, "Share bSendOk=" + bSendOk + ",thumbData=" + msg.thumbData.length);
            }
        });

    }

    /**
     * Shares an image file from disk with a thumbnail scaled to iWidth by iHeight; a path that is
     * not a file, or one that fails to decode, ends with a Toast and sends no request.
     */
    public static void ShareImg(final boolean bToCircle, final String strImgName, final int iWidth, final int iHeight)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "WXEntryActivity[" +strImgName+"]");
                File file = new File(strImgName);
                boolean bExist = file.isFile() && file.exists();
                if(!bExist) {
                    Toast.makeText(mActivity, "图片不存在[0]", Toast.LENGTH_SHORT).show();
                    return ;
                }
                Bitmap srcBitmap = BitmapFactory.decodeFile(strImgName);
                if(srcBitmap == null) {
                    Log.e("WXEntryActivity", "BitmapFactory.decodeFile " + strImgName + " Failed!");
                    Toast.makeText(mActivity, "图片不存在[1]", Toast.LENGTH_SHORT).show();
                    return ;
                }

                WXImageObject imgObj = new WXImageObject(srcBitmap);
                Log.i(TAG, "WXEntryActivity + " +strImgName+ bToCircle+iWidth+iHeight);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // createScaledBitmap can return the source itself when the size already matches,
                // so the source is recycled only when a distinct bitmap was made.
                Bitmap lowBitmap = Bitmap.createScaledBitmap(srcBitmap, iWidth, iHeight, true);

                if( lowBitmap != srcBitmap) {
                    srcBitmap.recycle();
                }
                msg.thumbData = Util.bmpToByteArray(Util.imageZoom(lowBitmap, 30), true);
                Log.i(TAG, "shareimg msg.thumbData len is "+msg.thumbData.length);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Example: bToCircle true gives "circle&&img", and false gives "chat&&img".
                req.transaction = (bToCircle ? "circle" : "chat") + "&&img";
                req.message = msg;
                req.scene = bToCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                m_wxApi.sendReq(req);
            }
        });
    }
    //分享回调
    public static void ShareCallback(BaseResp resp){
        // Builds "status&&wx&&transaction", with status 0 only for ERR_OK and 1 for cancel, denial
        // and any other code; a cancelled chat image share yields "1&&wx&&chat&&img".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.i(TAG, "WXEntryActivity   onResp  ERR_OK");
                mAgentLogic.onWXShareCallback("0&&wx&&" + resp.transaction);
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i(TAG, "WXEntryActivity   onResp  ERR_USER_CANCEL");
                mAgentLogic.onWXShareCallback("1&&wx&&" + resp.transaction);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i(TAG, "WXEntryActivity   onResp  ERR_AUTH_DENIED");
                mAgentLogic.onWXShareCallback("1&&wx&&" + resp.transaction);
                break;
            default:
                Log.i(TAG, "WXEntryActivity   onResp  unknow");
                mAgentLogic.onWXShareCallback("1&&wx&&" + resp.transaction);
                break;
        }
    }
    /************分享好友或者朋友圈 end ******/

    /************* 微信支付 start **********/
    public static void pay(JSONObject paramJson){
        // Uses the pay API object, not the login one, for the install and version checks, and
        // reports failures through onPayError.
        if(!m_wxPayApi.isWXAppInstalled()){
            onPayError("未安装微信");
            return;
        }
        if(m_wxPayApi.getWXAppSupportAPI() < 0x22000001){
            onPayError("微信版本过低");
            return;
        }
        // optString yields an empty string for any missing key, so a PayReq is still built and
        // sent when paramJson lacks fields.
        PayReq request = new PayReq();
        request.appId = paramJson.optString("appid");
        request.partnerId = paramJson.optString("partnerid");
        request.prepayId = paramJson.optString("prepayid");
        request.packageValue = paramJson.optString("package");
        request.nonceStr = paramJson.optString("noncestr");
        request.timeStamp = paramJson.optString("timestamp");
        request.sign = paramJson.optString("sign");
        m_wxPayApi.sendReq(request);
    }

    public static void onPaySucc(){
        mAgentLogic.onPaySucc();
    }

    public static void onPayError(String strError){
        mAgentLogic.onPayError(strError);
    }
    /************* 微信支付 end **********/

}
