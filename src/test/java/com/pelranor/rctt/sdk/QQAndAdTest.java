/*
 * Tests QQ login and the two reward video paths through sdkCommand, and Util.imageZoom. qqAnswers
 * plays the QQ app: it takes the activity's last start for result and checks that it targets the
 * QQ package with request code 11101. It then returns the given result code and data to the
 * activity and idles. Outcomes are read from QQLoginCallBack and the onRewardVideo messages.
 */
package com.pelranor.rctt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pelranor.rctt.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class QQAndAdTest extends AppTestBase {

    private void qqAnswers(int resultCode, Intent data) {
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", login.intent.getPackage());
        assertEquals(11101, login.requestCode);
        shadowOf(activity).receiveResult(login.intent, resultCode, data);
        idle();
    }

    @Test
    public void qqLoginKeepsTheSessionUntilLogoutForcesReauth() {
        // The first param 2 selects QQ. The second, false here, keeps a stored session; true
        // forces a new QQ login, as qqReloginAndErrors shows.
        sdk("sdk_login", "2", "false");
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("openid", "OID").putExtra("access_token", "TOK").putExtra("expires_in", "7200"));
        String ok = "{\"iResult\":0,\"reqData\":{\"openId\":\"OID\",\"token\":\"TOK\"}}";
        assertEquals(ok, lastMessage("QQLoginCallBack"));

        // With a session stored no QQ activity starts, yet the game still gets a second callback.
        sdk("sdk_login", "2", "false");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, messages("QQLoginCallBack").size());

        // logout answers 2 and sends doLogout once. The session is gone, so the next login opens
        // QQ again, and a cancel reports iResult 1 with an empty strError.
        assertEquals("2", sdk("logout"));
        assertEquals(1, messages("doLogout").size());
        sdk("sdk_login", "2", "false");
        qqAnswers(Activity.RESULT_CANCELED, null);
        assertEquals("{\"iResult\":1,\"strError\":\"\"}", lastMessage("QQLoginCallBack"));
    }

    @Test
    public void qqReloginAndErrors() {
        sdk("sdk_login", "2", "false");
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("openid", "A").putExtra("access_token", "B").putExtra("expires_in", "60"));
        sdk("sdk_login", "2", "true");
        // An answer carrying errorCode reports its errorMessage as strError.
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("errorCode", 3).putExtra("errorMessage", "denied"));
        assertEquals("{\"iResult\":1,\"strError\":\"denied\"}", lastMessage("QQLoginCallBack"));
        // Relogin ended the stored session, so the next login asks QQ again.
        sdk("sdk_login", "2", "false");
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("openid", "C").putExtra("access_token", "D").putExtra("expires_in", "60"));
        assertTrue(lastMessage("QQLoginCallBack").contains("\"openId\":\"C\""));
    }

    @Test
    public void sigmobRewardVideoLoadsAfterPermissionsAndPlaysToTheEnd() {
        // Marks the permission flow as finished directly, so the ads can load without going
        // through the dialogs.
        SDKLifeMgr.getInstance().onPermissionReqFinish();
        // A load success arrives during the idle inside sdk. A start plays the video to the end,
        // and onRewardVideoClosed reports Complete 1.
        sdk("init_reward_video", "0");
        assertEquals(1, messages("onRewardVideoLoadSuccess").size());
        sdk("start_reward_video", "x");
        assertEquals(1, messages("onRewardVideoPlayStart").size());
        assertTrue(lastMessage("onRewardVideoClosed").contains("\"Complete\":1"));
        // A second start after the close plays nothing; the play start count stays at 1.
        sdk("start_reward_video", "x");
        assertEquals(1, messages("onRewardVideoPlayStart").size());
    }

    @Test
    public void pangleRewardVideoPlaysOnceAndLoadsTheNext() {
        SDKLifeMgr.getInstance().onPermissionReqFinish();
        sdk("init_reward_video", "1");
        String code = messages("onRewardVideoLoadSuccess").get(0);
        // No idle runs between these two starts, so the second one arrives while the first play is
        // still posted. It is refused at once with onRewardVideoError, carrying the loaded code id
        // and an empty Error.
        activity.sdkCommand("start_reward_video", "x", "", "", "");
        activity.sdkCommand("start_reward_video", "x", "", "", "");
        assertEquals("{\"placementId\":\"" + code + "\",\"Error\":\"\"}", lastMessage("onRewardVideoError"));
        idle();
        assertEquals(1, messages("onRewardVideoPlayStart").size());
        assertEquals("{\"placementId\":\"" + code + "\",\"Complete\":1}", lastMessage("onRewardVideoClosed"));
        // After the play closes a second load success arrives, so the next video is loaded in
        // advance.
        assertEquals(2, messages("onRewardVideoLoadSuccess").size());
        sdk("init_reward_video", "0");
    }

    @Test
    public void imageZoomFitsTheThumbWithinTheLimit() {
        // Random opaque pixels barely compress as PNG, so 300x300 is far over 30 KB and must
        // shrink. Seed 1 gives the same image on every run. A size near 350 KB gives a scale of
        // sqrt(30/350) ≈ 0.29, about 87x87; if that is still too large, the loop shrinks again by
        // at most 0.9.
        Bitmap noisy = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                noisy.setPixel(x, y, 0xff000000 | random.nextInt());
            }
        }
        Bitmap zoomed = Util.imageZoom(noisy, 30);
        assertTrue(zoomed.getWidth() < 300);
        // Width and height share one scale, so a square stays square.
        assertEquals(zoomed.getWidth(), zoomed.getHeight());
        assertTrue(Util.bmpToByteArray(zoomed, false).length <= 30 * 1024);
        Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A 10x10 image already fits, so the loop never runs and the same object comes back.
        assertTrue(Util.imageZoom(small, 30) == small);
    }
}
