/*
 * Hosts the Unity player and connects it to a login/payment SDK and an ad SDK. Every lifecycle
 * callback is passed on to SDKLifeMgr, and sdkCommand turns string commands into calls on SDKBase
 * and ADBase, running several of them on the UI thread. The "check_permission" command starts a
 * chain of steps. First the necessary runtime permissions are requested, and a denial sends the
 * user to the app settings screen and reruns the check on return. The overlay permission may be
 * asked for next, and doAfterPermissionRequestFinished finally notifies SDKLifeMgr and the Unity
 * PlatformHelper object. mPermissionFinished and mNeedFloat carry state between these asynchronous
 * steps.
 */
package com.pelranor.rctt;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.pelranor.rctt.sdk.ADBase;
import com.pelranor.rctt.sdk.SDKBase;
import com.pelranor.rctt.sdk.SDKCommon;
import com.pelranor.rctt.sdk.SDKLifeMgr;
import com.pelranor.rctt.sdk.Util;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";

    /**
     * Singletons fetched in onCreate; every use below guards against null.
     */
    private SDKBase m_pSDKBase = null;
    private ADBase m_pADBase = null;

    /**
     * Request codes come from fixed string hashes masked with 0xffff, so each lies in 0..65535.
     * They tell the permission and settings results apart in onRequestPermissionsResult and
     * onActivityResult.
     */
    private final int NECESSARY_REQ = "RCTT_NECESSARY_REQ".hashCode() & 0xffff;
    private final int OPTIONAL_REQ = "RCTT_OPTIONAL_REQ".hashCode() & 0xffff;
    private final int FLOAT_REQ = "RCTT_FLOAT_REQ".hashCode() & 0xffff;
    /**
     * Set when SYSTEM_ALERT_WINDOW appears in a requested list. That permission is granted through
     * a system settings screen, not the runtime dialog, so startCheckFloatPermission handles it
     * later.
     */
    private boolean mNeedFloat = false;

    /**
     * Becomes true once the chain has ended; after that onActivityResult no longer restarts
     * permission checks for these request codes.
     */
    private boolean mPermissionFinished = false;
    /**
     * Lets the test-environment toast in onStart appear only on the first start of this activity
     * instance.
     */
    private boolean firstStart = true;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Log.d(TAG, "MainActivity onCreate");
        Log.d(TAG, "NECESSARY_REQ=" +NECESSARY_REQ);
        Log.d(TAG, "OPTIONAL_REQ=" +OPTIONAL_REQ);
        Log.d(TAG, "FLOAT_REQ=" +FLOAT_REQ);

        m_pSDKBase = SDKBase.getInstance();
        m_pADBase = ADBase.getInstance();

        SDKLifeMgr.getInstance().onCreateBase(this);
        SDKLifeMgr.getInstance().onCreate(savedInstance);
    }

    /**
     * Appends an SDK's necessary or optional permission names to l. A null SDK or a null array
     * adds nothing, and duplicates are kept.
     */
    private void gatherPermissions(SDKCommon sdk, List<String> l, boolean necessary) {
        if (sdk == null)
            return;

        String[] arr;
        if (necessary)
            arr = sdk.necessaryPermissions();
        else
            arr = sdk.optionalPermissions();

        if (arr != null)
            l.addAll(Arrays.asList(arr));
    }

    /**
     * Filters listRaw down to the permissions not yet granted and asks for them under request code
     * req. If nothing is left, it skips the system dialog and calls onRequestPermissionsResult
     * directly with empty arrays, so the chain goes on the same way as after a real dialog.
     */
    private void requestPermissionList(List<String> listRaw, int req, boolean needMsgBox) {
        List<String> list = new ArrayList<>();

        for(String perm: listRaw) {
            // 悬浮窗权限的名称
            if (perm.equals("android.permission.SYSTEM_ALERT_WINDOW")) {
                // The overlay permission is only flagged here and left out of the runtime request.
                mNeedFloat = true;
                continue;
            }

            int result = ContextCompat.checkSelfPermission(this, perm);
            if (result != PackageManager.PERMISSION_GRANTED) {
                list.add(perm);
            } else {
                Log.d(TAG, "req permissions succ:" + perm);
            }
        }

        if (list.isEmpty()) {
            SDKCommon.closeGameMsgBox();
            onRequestPermissionsResult(req, new String[]{}, new int[]{});
        } else {
            // The explanation box is shown only when needMsgBox is set, and never for
            // OPTIONAL_REQ. Its callback ignores the button value and always goes on to the system
            // request.
            if (needMsgBox && req!=OPTIONAL_REQ) {
                SDKCommon.showGameMsgBox("申请权限", "游戏运行需要以下权限,请在权限申请弹框中允许\n\n" +
                    "存储:需要获取存储权限，以保证游戏的正常使用\n" +
                    "电话:读取手机状态信息,保证游戏正常运行及运营商服务\n" +
                    "定位:体验区域性的定制活动", false, "确定", new SDKCommon.GameMsgBoxCallback() {
                    @Override
                    public void accept(Boolean ok) {
                        ActivityCompat.requestPermissions(MainActivity.this, list.toArray(new String[0]), req);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, list.toArray(new String[0]), req);
            }
        }
    }

    /**
     * Storage and network access are always included, plus whatever both SDKs declare as
     * necessary. needMsgBox is true for the first check and false when the check reruns after the
     * settings screen.
     */
    private void startCheckNecessaryPermissions(boolean needMsgBox) {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.add(Manifest.permission.INTERNET);

        gatherPermissions(m_pSDKBase, list, true);
        gatherPermissions(m_pADBase, list, true);

        requestPermissionList(list, NECESSARY_REQ, needMsgBox);
    }

    /**
     * Builds the list only from the two SDKs' optional permissions and requests it under
     * OPTIONAL_REQ with no explanation box.
     */
    private void startCheckOptionalPermissions() {
        List<String> list = new ArrayList<>();
        gatherPermissions(m_pSDKBase, list, false);
        gatherPermissions(m_pADBase, list, false);

        requestPermissionList(list, OPTIONAL_REQ, false);
    }

    /**
     * Asks for the overlay permission through the system settings screen. The stored
     * "need_req_float" flag defaults to true and is set to false once the user declines, so the
     * question is not repeated. Below Android M, or when overlays are already allowed, the chain
     * finishes at once.
     */
    private void startCheckFloatPermission() {
        SharedPreferences p = SDKCommon.getSharedPref();
        if (!p.getBoolean("need_req_float", true)) {
            doAfterPermissionRequestFinished();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            SDKCommon.showGameMsgBox("申请权限", "允许游戏显示悬浮窗？\n(在系统设置中开启权限)", true, "确定", new SDKCommon.GameMsgBoxCallback() {
                @Override
                public void accept(Boolean bChoice) {
                    if (bChoice) {
                        Intent fintent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        // The result returns through onActivityResult with FLOAT_REQ, which ends
                        // the chain whether or not the user enabled overlays.
                        startActivityForResult(fintent, FLOAT_REQ);
                    } else { // 拒绝则不再弹出申请浮动窗口权限
                        SDKCommon.getSharedPref().edit().putBoolean("need_req_float", false).apply();
                        doAfterPermissionRequestFinished();
                    }
                }
            });
        } else {
            doAfterPermissionRequestFinished();
        }
    }

    /**
     * Handles both real system results and the direct calls made with empty arrays, for which the
     * loops simply run zero times. For NECESSARY_REQ the first denied permission stops processing
     * and shows the settings prompt; later entries are not examined.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult:" + requestCode);

        if (requestCode == NECESSARY_REQ) {
            for(int i=0; i<permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "!!!permission denied now:" + permissions[i]);
                    // Returning here pauses the chain until the user comes back from the settings
                    // page opened by showNoPermissionError.
                    showNoPermissionError(permissions[i]);
                    return;
                } else {
                    Log.d(TAG, "!!!permission get now:" + permissions[i]);
                }
            }

            // The optional round comes next; its result, or a direct call with empty arrays when
            // everything is granted, enters the OPTIONAL_REQ branch.
            startCheckOptionalPermissions();
        } else if (requestCode == OPTIONAL_REQ) {
            for(int i=0; i<permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "permission denied now:" + permissions[i]);
                } else {
                    Log.d(TAG, "permission get now:" + permissions[i]);
                }
            }

            if (mNeedFloat) {
                startCheckFloatPermission();
                // Cleared once the overlay check has started, so the flag only reflects the
                // current pass through requestPermissionList.
                mNeedFloat = false;
            } else {
                doAfterPermissionRequestFinished();
            }
        }
    }

    /**
     * The button opens this app's system details page under NECESSARY_REQ. Returning from it
     * reruns the necessary check without the explanation box.
     */
    private void showNoPermissionError(final String permission) {
        String msg = permissionDescribe(permission) + "获取失败，请开启权限后再试";
        SDKCommon.showGameMsgBox("权限不足", msg, false, "去设置", new SDKCommon.GameMsgBoxCallback() {
            @Override
            public void accept(Boolean bChoice) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, NECESSARY_REQ);
            }
        });
    }

    /**
     * Maps a permission name to the permission-group label shown in the error box; any name not
     * listed gets the generic fallback label.
     */
    private String permissionDescribe(String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储权限";

            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "定位权限";

            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return "日历访问权限";

            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
            case "android.permission.USE_SIP":
            case "android.permission.PROCESS_OUTGOING_CALLS":
                return "手机信息访问权限";

            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                return "短信访问权限";

            case Manifest.permission.CAMERA:
                return "相机访问权限";

            case Manifest.permission.RECORD_AUDIO:
                return "录音权限";

            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return "联系人访问权限";

            case Manifest.permission.INTERNET:
                return "网络权限";

            default:
                return "必要权限";
        }
    }

    /**
     * Ends the permission chain. mPermissionFinished stops further reruns from onActivityResult,
     * the SDKs are notified through SDKLifeMgr, and the Unity GameObject "PlatformHelper" receives
     * onPermissionRequestFinished with an empty argument.
     */
    private void doAfterPermissionRequestFinished() {
        mPermissionFinished = true;
        SDKLifeMgr.getInstance().onPermissionReqFinish();

        UnityPlayer.UnitySendMessage("PlatformHelper", "onPermissionRequestFinished", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKLifeMgr.getInstance().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        SDKLifeMgr.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        SDKLifeMgr.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        SDKLifeMgr.getInstance().onStart();
        // Relies on AppConfig having been initialized in MainApplication.onCreate before the
        // activity starts.
        if (firstStart && AppConfig.isTestEnv()) {
            Toast.makeText(this, "当前配置为测试环境", Toast.LENGTH_LONG).show();
        }
        firstStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        SDKLifeMgr.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
        SDKLifeMgr.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:" + requestCode);
        // Permission results count only before the chain has finished and only on Android M or
        // later, where runtime permissions exist. Every result is still passed on to the SDKs
        // afterwards.
        if (!mPermissionFinished && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == NECESSARY_REQ) {
                startCheckNecessaryPermissions(false);
            } else if (requestCode == FLOAT_REQ) {
                doAfterPermissionRequestFinished();
            }
        }

        SDKLifeMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        SDKLifeMgr.getInstance().onNewIntent(intent);
    }

    /**
     * Entry point for string commands, returning "1", "2" or an SDK's own reply as text. Two
     * commands are handled before either SDK and return "1" at once; the rest go first to SDKBase
     * and then to ADBase. Work posted with runOnUiThread runs after this method returns, so the
     * returned value does not reflect its outcome.
     */
    public String sdkCommand(final String cmd, final String param1, final String param2, final String param3, final String param4) {
        if (cmd.equals("gamemsgbox_callback")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                    // other param1, including null, counts as false.
                    SDKCommon.receiveGameMsgBoxCallback(Boolean.parseBoolean(param1));
                }
            });

            return "1";
        }

        // 必要权限检查
        if (cmd.equals("check_permission")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        startCheckNecessaryPermissions(true);
                    } else {
                        doAfterPermissionRequestFinished();
                    }
                }
            });
            return "1";
        }

        // SDK和广告都可能处理同一命令，结果以最后一次设置为准
        String ret = "1";

        if (m_pSDKBase != null) {
            if (cmd.equals("sdk_login")) { // 登录
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // param1 must be a decimal integer, or parseInt throws on the UI thread;
                        // param2 equal to "true" selects relogin.
                        int game = Integer.parseInt(param1);
                        if (Boolean.parseBoolean(param2)) {
                            m_pSDKBase.relogin(game);
                        } else {
                            m_pSDKBase.login(game);
                        }
                    }
                });
            } else if (cmd.equals("exit")) { // 退出
                if (m_pSDKBase.onAskExit())
                    ret = "2";
            } else if (cmd.equals("logout")) { // 注销
                if (m_pSDKBase.onLogout())
                    ret = "2";
            } else if (cmd.equals("has_wx_login")) { // 是否有微信登录
                if (!m_pSDKBase.hasWXLogin())
                    ret = "2"; // 返回值: 1-能微信登录
            } else if (cmd.equals("has_qq_login")) { // 是否有QQ登录
                if (!m_pSDKBase.hasQQLogin())
                    ret = "2"; // 返回值: 1-能QQ登录
            } else if (cmd.equals("has_visitor_login")) { // 是否有游客登录
                if (!m_pSDKBase.hasVisitorLogin())
                    ret = "2"; // 返回值: 1-能游客登录
            } else if (cmd.equals("use_csharp_login_timeout")) { // 是否使用csharp的登录超时机制
                if (!m_pSDKBase.useCSharpLoginTimeout())
                    ret = "2"; // 返回值: 1-使用
            } else if (cmd.equals("get_prepay_param")) { // 获取预付参数
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "get_prepay_param:" + param1 + ", productName:" + param2);
                        m_pSDKBase.getPrepayParam(param1, param2);
                    }
                });
            } else if (cmd.equals("purchase_item")) { // 充值
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "purchase_item:" + param1 + ", orderId:" + param2 + ", extraInfo:" + param3);
                            // param3 must be JSON object text. A parse failure is reported to the
                            // SDK as a payment error, and pay is not called.
                            JSONObject extraInfo = new JSONObject(param3);
                            m_pSDKBase.pay(param1, param2, extraInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_pSDKBase.onPayError("充值参数异常");
                        }
                    }
                });
            } else {
                ret = m_pSDKBase.sdkCommand(cmd, param1, param2, param3, param4);
            }
        }

        if (m_pADBase != null) {
            if (cmd.equals("init_reward_video")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // param1 must parse as an integer here too, or the UI-thread task throws.
                        m_pADBase.initRewardVideo(Integer.parseInt(param1));
                    }
                });
            } else if (cmd.equals("load_reward_video")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        m_pADBase.loadRewardVideo(param1);
                    }
                });
            } else if (cmd.equals("start_reward_video")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        m_pADBase.startRewardVideo(param1);
                    }
                });
            } else if (cmd.equals("exit") && m_pADBase.onAskExit()) {
                ret = "2";
            }
        }

        return ret;
    }

    public String getMac() {
        return Util.getMac(this);
    }

    public boolean isWXAppInstalled() {
        if (m_pSDKBase != null) {
            // Any reply other than "1" counts as installed; with no SDK the answer is false.
            return !m_pSDKBase.sdkCommand("isWXAppInstalled", "", "", "", "").equals("1");
        }

        return false;
    }

    public boolean isQQAppInstalled() {
        if (m_pSDKBase != null) {
            return !m_pSDKBase.sdkCommand("isQQAppInstalled", "", "", "", "").equals("1");
        }

        return false;
    }

    public boolean isTestEnv() {
        return AppConfig.isTestEnv();
    }

    public int agentID() { return AppConfig.agentID(); }

    public String firstName() {
        if (m_pSDKBase != null) {
            return m_pSDKBase.firstName();
        }

        return "";
    }

    public boolean supportRewardVideoAD() {
        if (m_pADBase != null) {
            return m_pADBase.supportRewardVideoAD();
        }

        return false;
    }

    /**
     * Bundle.getInt without a default gives 0 when "infull_type" is absent from the meta-data.
     */
    public int infullType() {
        return AppConfig.getMetaData().getInt("infull_type");
    }

    /**
     * Opens url with an implicit Intent that carries only data and no action. Failures such as no
     * matching activity are caught and ignored.
     */
    public void jumpApp(final String url)
    {
        this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
              Intent intent = new Intent();
              intent.setData(Uri.parse(url));
              try{
                  startActivity(intent);
              }
              catch(Exception e){
                  // 跳转失败时忽略
              }
          }
      });
  }
}
