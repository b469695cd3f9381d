/*
 * Starts the app on Robolectric, the Android host here, and plays the game's calls from a command
 * file: mvn -q test -Dtest=Start -Dscript=FILE. One command a line, fields separated by tabs;
 * blank lines and lines starting with # are skipped.
 *
 *   sdk cmd p1 p2 p3 p4           MainActivity.sdkCommand, missing fields ""
 *   call name [arg]               one public method of MainActivity
 *   install package versionCode   the device gains that app
 *   uninstall package             the device loses that app
 *   wifi mac                      the Wi-Fi connection reports that MAC address
 *   permissions grant|deny        the permission dialog answers the app's last request
 *   result resultCode [k=v ...]   the last activity started for a result returns
 *   wx Activity [k=v ...]         WeChat opens WXEntryActivity or WXPayEntryActivity
 *   life pause|resume|stop|restart|start
 *   wait ms                       the main looper runs that much time
 *
 * After each command the intents the app started and new toasts are printed.
 */
package com.pelranor.rctt;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private int mToastsSeen = 0;

    @Test
    public void run() throws Exception {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.replace('\t', ' '));
            try {
                String answer = command(line.split("\t"));
                if (answer != null) {
                    System.out.println("= " + answer);
                }
            } catch (Throwable e) {
                System.out.println("! " + e);
            }
            report();
        }
    }

    private String command(String[] f) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        switch (f[0]) {
            case "sdk":
                return mActivity.sdkCommand(f[1], field(f, 2), field(f, 3), field(f, 4), field(f, 5));
            case "call":
                for (Method m : MainActivity.class.getMethods()) {
                    if (m.getName().equals(f[1]) && m.getParameterCount() == f.length - 2) {
                        return String.valueOf(m.invoke(mActivity, (Object[]) Arrays.copyOfRange(f, 2, f.length)));
                    }
                }
                throw new NoSuchMethodException(f[1]);
            case "install":
                PackageInfo info = new PackageInfo();
                info.packageName = f[1];
                info.versionCode = Integer.parseInt(f[2]);
                shadowOf(app.getPackageManager()).installPackage(info);
                return null;
            case "uninstall":
                shadowOf(app.getPackageManager()).removePackage(f[1]);
                return null;
            case "wifi":
                WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                shadowOf(wifi.getConnectionInfo()).setMacAddress(f[1]);
                return null;
            case "permissions":
                ShadowActivity.PermissionsRequest req = shadowOf(mActivity).getLastRequestedPermission();
                int[] results = new int[req.requestedPermissions.length];
                Arrays.fill(results, f[1].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (f[1].equals("grant")) {
                    shadowOf(app).grantPermissions(req.requestedPermissions);
                }
                // Answered as the system's dialog answers, so the activity ends its current request.
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                ReflectionHelpers.callInstanceMethod(mActivity, "dispatchActivityResult", from(String.class, "@android:requestPermissions:"),
                        from(int.class, req.requestCode), from(int.class, Activity.RESULT_OK), from(Intent.class, answer), from(String.class, "permissions"));
                return null;
            case "result":
                // Robolectric hands out the newest first; the older ones are dropped.
                ShadowActivity.IntentForResult last = shadowOf(mActivity).getNextStartedActivityForResult();
                shadowOf(mActivity).clearNextStartedActivities();
                shadowOf(mActivity).receiveResult(last.intent, Integer.parseInt(f[1]), extras(new Intent(), f, 2));
                return null;
            case "wx":
                Intent intent = extras(new Intent(), f, 2).setClassName(app, "com.pelranor.rctt.wxapi." + f[1]);
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                return null;
            case "life":
                switch (f[1]) {
                    case "pause": mController.pause(); break;
                    case "resume": mController.resume(); break;
                    case "stop": mController.stop(); break;
                    case "restart": mController.restart(); break;
                    case "start": mController.start(); break;
                    default: throw new IllegalArgumentException(f[1]);
                }
                return null;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(f[1])));
                return null;
            default:
                throw new IllegalArgumentException("unknown command " + f[0]);
        }
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static Intent extras(Intent intent, String[] f, int from) {
        for (int i = from; i < f.length; i++) {
            String[] kv = f[i].split("=", 2);
            try {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } catch (NumberFormatException e) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    private void report() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            StringBuilder extras = new StringBuilder();
            Bundle b = i.getExtras();
            if (b != null) {
                for (String key : b.keySet()) {
                    Object v = b.get(key);
                    extras.append(' ').append(key).append('=').append(v instanceof byte[] ? ((byte[]) v).length + " bytes"
                            : v instanceof String[] ? Arrays.toString((String[]) v) : v);
                }
            }
            System.out.println("intent action=" + i.getAction() + " package=" + i.getPackage() + " data=" + i.getData() + extras);
        }
        if (ShadowToast.shownToastCount() > mToastsSeen) {
            mToastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }
}
