/*
 * Tests WeChat login, sharing and payment through sdkCommand. install puts com.tencent.mm on the
 * device with a chosen version code, and lastStarted shows the request sent to WeChat. wxAnswers
 * plays WeChat's reply by starting WXEntryActivity or WXPayEntryActivity with extras; the test
 * then checks the game's callback. Other tests cover failures that come before any request: WeChat
 * missing, too old, or bad parameters.
 */
package com.pelranor.rctt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.pelranor.rctt.AppTestBase;
import com.pelranor.rctt.wxapi.WXEntryActivity;
import com.pelranor.rctt.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class WeiXinTest extends AppTestBase {
    /**
     * A version code the app accepts for login, timeline share and pay; 570490883 and 0x21020000
     * below are refused.
     */
    private static final int WX_VERSION = 0x28000000;

    private void wxAnswers(Class<? extends android.app.Activity> target, Intent answer) {
        // setup runs onCreate, which hands the intent to the WeChat API, as WXPayEntryActivity
        // shows. The idle then runs what the callback posted.
        Robolectric.buildActivity(target, answer).setup();
        idle();
    }

    @Test
    public void loginSendsTheCodeThatWeChatReturns() {
        install("com.tencent.mm", WX_VERSION);
        // The first param 1 selects WeChat; the request it sends asks for the snsapi_userinfo
        // scope.
        sdk("sdk_login", "1", "false");
        Intent req = lastStarted();
        assertEquals("com.tencent.mm", req.getPackage());
        assertEquals("snsapi_userinfo", req.getStringExtra("scope"));

        // In these answers type 1 marks login and type 2 marks share. errCode 0 with a code gives
        // iResult 0, with the code as strMsg.
        wxAnswers(WXEntryActivity.class, new Intent().putExtra("type", 1).putExtra("errCode", 0).putExtra("code", "C0DE"));
        assertEquals("{\"iResult\":0,\"strMsg\":\"C0DE\"}", lastMessage("WXLoginCallBack"));
    }

    @Test
    public void loginFailsWithoutWeChatOrWithAnOldOneOrOnCancel() {
        sdk("sdk_login", "1", "false");
        assertTrue(lastMessage("WXLoginCallBack").contains("未安装微信客户端"));
        // Installed, but with a version code too low for login: a message goes to the game, and
        // the assertion below shows nothing was started.
        install("com.tencent.mm", 570490883);
        sdk("sdk_login", "1", "false");
        assertTrue(lastMessage("WXLoginCallBack").contains("微版本过低"));
        assertNull(lastStarted());

        install("com.tencent.mm", WX_VERSION);
        sdk("sdk_login", "1", "false");
        wxAnswers(WXEntryActivity.class, new Intent().putExtra("type", 1).putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(lastMessage("WXLoginCallBack").contains("请先微信授权"));
    }

    @Test
    public void loginTimesOutFourSecondsAfterResumeUnlessANewLoginStartsOrItsResultArrives() {
        install("com.tencent.mm", WX_VERSION);
        sdk("sdk_login", "1", "false");
        // The timeout is armed on resume. Three seconds later a new login cancels it, so at five
        // seconds in all nothing has fired. The next resume arms a fresh four-second timer, which
        // fires exactly once.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        sdk("sdk_login", "1", "false");
        shadowLooperIdle(Duration.ofSeconds(2));
        assertNull(lastMessage("WXLoginCallBack"));
        controller.pause().resume();
        shadowLooperIdle(Duration.ofSeconds(4));
        assertTrue(lastMessage("WXLoginCallBack").contains("登录超时"));
        assertEquals(1, messages("WXLoginCallBack").size());

        sdk("sdk_login", "1", "false");
        controller.pause().resume();
        // The answer arrives after resume and cancels the pending timeout. Four seconds later only
        // the success is there, two callbacks in all.
        wxAnswers(WXEntryActivity.class, new Intent().putExtra("type", 1).putExtra("errCode", 0).putExtra("code", "C0DE"));
        shadowLooperIdle(Duration.ofSeconds(4));
        assertEquals("{\"iResult\":0,\"strMsg\":\"C0DE\"}", lastMessage("WXLoginCallBack"));
        assertEquals(2, messages("WXLoginCallBack").size());
    }

    private static void shadowLooperIdle(Duration d) {
        ShadowLooper.idleMainLooper(d.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void shareSendsAWebPageWithASmallThumbAndReportsTheAnswer() {
        install("com.tencent.mm", WX_VERSION);
        // The params are the scene, title, text and URL. circle maps to scene 1 and chat to scene
        // 0. The transaction is the scene name and type joined by &&, and the share callback puts
        // the errCode and wx in front of it.
        sdk("wx_share", "circle", "Title", "Text", "https://example.com/s");
        Intent req = lastStarted();
        assertEquals("circle&&webpage", req.getStringExtra("transaction"));
        assertEquals(1, req.getIntExtra("scene", -1));
        assertEquals("https://example.com/s", req.getStringExtra("webpageUrl"));
        // The thumbnail is held within the 32 KB limit WeChat enforces.
        assertTrue(req.getByteArrayExtra("thumbData").length <= 32 * 1024);

        wxAnswers(WXEntryActivity.class, new Intent().putExtra("type", 2).putExtra("errCode", 0).putExtra("transaction", "circle&&webpage"));
        assertEquals("0&&wx&&circle&&webpage", lastMessage("WXShareResCallBack"));
    }

    @Test
    public void shareImgSendsTheFileOrToastsWhenItIsMissing() throws Exception {
        install("com.tencent.mm", WX_VERSION);
        // A path that does not exist only shows a toast; no request reaches WeChat.
        sdk("wx_share_img", "chat", "/no/such.png", "10", "10");
        assertEquals("图片不存在[0]", ShadowToast.getTextOfLatestToast());
        assertNull(lastStarted());

        // A real PNG is written to the cache directory so the share can read it from disk.
        File img = new File(app.getCacheDir(), "shot.png");
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(img)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sdk("wx_share_img", "chat", img.getPath(), "40", "30");
        Intent req = lastStarted();
        assertEquals("chat&&img", req.getStringExtra("transaction"));
        assertEquals(0, req.getIntExtra("scene", -1));
        assertTrue(req.getByteArrayExtra("imageData").length > 0);
    }

    @Test
    public void timelineShareNeedsARecentWeChat() {
        // Enough for the installed check but too low for the timeline scene: a toast is shown and
        // nothing is sent.
        install("com.tencent.mm", 0x21020000);
        sdk("wx_share", "circle", "T", "X", "https://example.com");
        assertEquals("微信版本过低,不支持朋友圈分享", ShadowToast.getTextOfLatestToast());
        assertNull(lastStarted());
    }

    @Test
    public void purchaseGoesToWeChatPayAndItsAnswerReachesTheGame() {
        // JSON is checked before WeChat: text that is not JSON fails with 充值参数异常 even though
        // WeChat is missing, while valid JSON without WeChat fails with 未安装微信.
        sdk("purchase_item", "p", "o", "not json");
        assertTrue(lastMessage("onPurchaseCallBack").contains("充值参数异常"));
        sdk("purchase_item", "p", "o", "{\"prepayid\":\"wx1\"}");
        assertTrue(lastMessage("onPurchaseCallBack").contains("未安装微信"));

        install("com.tencent.mm", WX_VERSION);
        sdk("purchase_item", "p", "o", "{\"prepayid\":\"wx1\",\"sign\":\"S\"}");
        // The pay request carries type 5, and prepayid from the JSON becomes prepayId.
        Intent req = lastStarted();
        assertEquals(5, req.getIntExtra("type", 0));
        assertEquals("wx1", req.getStringExtra("prepayId"));

        // The pay stand-in answers unpaid whatever WeChat's intent says.
        wxAnswers(WXPayEntryActivity.class, new Intent().putExtra("type", 5).putExtra("errCode", 0));
        assertTrue(lastMessage("onPurchaseCallBack").contains("\"iResult\":1"));

        // Built without setup, so onCreate never runs; an ERR_OK PayResp passed straight to onResp
        // takes the paid branch and sends iResult 0.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).get().onResp(paid);
        assertEquals("{\"iResult\":0}", lastMessage("onPurchaseCallBack"));
    }

    @Test
    public void installedChecks() {
        // Each check only needs its package to be present; version code 1 is enough for QQ.
        assertEquals(false, activity.isWXAppInstalled());
        assertEquals(false, activity.isQQAppInstalled());
        install("com.tencent.mm", WX_VERSION);
        install("com.tencent.mobileqq", 1);
        assertEquals(true, activity.isWXAppInstalled());
        assertEquals(true, activity.isQQAppInstalled());
    }
}
