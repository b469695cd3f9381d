/*
 * Tests MainActivity through sdkCommand and its public methods: startup flags, the permission
 * flow, the prepay JSON, the MAC address and app jumps. The permission flow passes first through
 * the game's message box, answered with gamemsgbox_callback, and then through the system dialog.
 * answerPermissions plays that dialog, giving every permission of the last request the same
 * answer.
 */
package com.pelranor.rctt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.pelranor.rctt.sdk.WeiXinSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    /**
     * Returns the request it answered so the test can check which permissions were asked. It
     * throws NullPointerException if the activity has requested nothing yet.
     */
    private ShadowActivity.PermissionsRequest answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting in the application too makes later permission checks agree with the answer;
            // a denial leaves the grants as they were.
            shadowOf(app).grantPermissions(req.requestedPermissions);
        }
        // Answered as the system's dialog answers, so the activity ends its current request.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(activity, "dispatchActivityResult", from(String.class, "@android:requestPermissions:"),
                from(int.class, req.requestCode), from(int.class, Activity.RESULT_OK), from(Intent.class, answer), from(String.class, "permissions"));
        // Runs whatever the activity posted in answer, such as the next request or a message to
        // the game.
        idle();
        return req;
    }

    @Test
    public void startupReadsMetaDataAndJoinsTheSdks() {
        assertNotNull(WeiXinSDK.GetWXAPI());
        assertEquals(AppConfig.getMetaData().getInt("agent_id"), activity.agentID());
        assertTrue(activity.supportRewardVideoAD());
        assertEquals("1", sdk("has_wx_login"));
        assertEquals("1", sdk("has_qq_login"));
        assertEquals("1", sdk("has_visitor_login"));
        assertEquals("1", sdk("use_csharp_login_timeout"));
        assertEquals("1", sdk("exit"));
        assertEquals("1", sdk("logout"));
    }

    @Test
    public void checkPermissionAsksThroughTheGameThenTheSystemAndReportsTheEnd() {
        // The first step only shows the game's message box; the assertion below proves no system
        // request exists until the game answers.
        assertEquals("1", sdk("check_permission"));
        assertTrue(lastMessage("showGameMsgBox").contains("申请权限"));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        sdk("gamemsgbox_callback", "true");
        // Two system requests follow in turn: a set that includes READ_PHONE_STATE, then
        // ACCESS_FINE_LOCATION alone. Denying the second still ends the flow with exactly one
        // empty onPermissionRequestFinished.
        ShadowActivity.PermissionsRequest necessary = answerPermissions(true);
        assertTrue(Arrays.asList(necessary.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        ShadowActivity.PermissionsRequest optional = answerPermissions(false);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(optional.requestedPermissions));
        assertEquals(Arrays.asList(""), messages("onPermissionRequestFinished"));
    }

    @Test
    public void deniedNecessaryPermissionLeadsToSettingsAndAsksAgainOnReturn() {
        sdk("check_permission");
        sdk("gamemsgbox_callback", "true");
        answerPermissions(false);
        assertTrue(lastMessage("showGameMsgBox").contains("权限不足"));

        // Called only to discard the starts recorded so far; its return value is not used.
        lastStarted();
        sdk("gamemsgbox_callback", "true");
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.pelranor.rctt", settings.intent.getDataString());

        // All four permissions are granted before settings returns, so the check made on return
        // passes. The flow then ends, and the last message box text sent is empty.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList(""), messages("onPermissionRequestFinished"));
        assertEquals("", lastMessage("showGameMsgBox"));
    }

    @Test
    public void prepayParamCarriesTheDetailAndAppId() {
        sdk("get_prepay_param", "gold", "order-7");
        // Only the second param appears, as detail; the first, gold, is not in the JSON.
        assertEquals("{\"detail\":\"order-7\",\"appId\":\"WX_APP_ID_PLACEHOLDER\"}", lastMessage("onPrepayParam"));
    }

    @Test
    public void getMacAndJumpApp() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Robolectric's Wi-Fi connection info reports this address, and getMac reads it back
        // unchanged.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
        assertEquals("aa:bb:cc:dd:ee:ff", activity.getMac());

        activity.jumpApp("https://example.com/app");
        idle();
        // The jump URL becomes the data of the started intent.
        Intent jump = lastStarted();
        assertEquals("https://example.com/app", jump.getDataString());
    }
}
