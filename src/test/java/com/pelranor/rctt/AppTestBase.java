/*
 * Base for the Robolectric tests. Before each test it captures System.out in a buffer and starts
 * MainActivity through its whole startup. messages and lastMessage then parse that buffer for
 * tab-separated lines naming UnitySendMessage, PlatformHelper, a method and its params. After each
 * test the real output stream comes back and both SDK singletons leave SDKLifeMgr.
 */
package com.pelranor.rctt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.pelranor.rctt.sdk.ADBase;
import com.pelranor.rctt.sdk.SDKBase;
import com.pelranor.rctt.sdk.SDKLifeMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does and reads what the game receives from the Unity stand-in's output. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected Application app;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void startApp() {
        systemOut = System.out;
        // Swapped before the activity is built, so messages sent during startup are captured too.
        // The buffer is an instance field, so each test starts with an empty one.
        System.setOut(new PrintStream(out, true));
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        System.setOut(systemOut);
        // The SDK objects are static and outlive the test's application; each start registers them again.
        SDKLifeMgr.getInstance().unregister(ADBase.getInstance());
        SDKLifeMgr.getInstance().unregister(SDKBase.getInstance());
    }

    /**
     * Pads to the four params sdkCommand takes, so sdk("logout") sends four empty strings; five or
     * more params make arraycopy throw. The looper is idled afterwards so work the command posted
     * has run before the test asserts.
     */
    protected String sdk(String cmd, String... params) {
        String[] p = {"", "", "", ""};
        System.arraycopy(params, 0, p, 0, params.length);
        String ret = activity.sdkCommand(cmd, p[0], p[1], p[2], p[3]);
        idle();
        return ret;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The params of every message sent to the game's PlatformHelper.method, oldest first. */
    protected List<String> messages(String method) {
        List<String> params = new ArrayList<>();
        for (String line : new String(out.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            // The limit of 4 keeps any tabs inside the params whole in f[3]. Lines printed by
            // other code have fewer fields or other names and are skipped.
            String[] f = line.split("\t", 4);
            if (f.length == 4 && f[0].equals("UnitySendMessage") && f[1].equals("PlatformHelper") && f[2].equals(method)) {
                params.add(f[3]);
            }
        }
        return params;
    }

    protected String lastMessage(String method) {
        List<String> params = messages(method);
        return params.isEmpty() ? null : params.get(params.size() - 1);
    }

    protected void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The last activity the app started, clearing the record. */
    protected Intent lastStarted() {
        // Robolectric hands out the newest start first, so this is the last one, or null if there
        // is none. Clearing drops the older starts so the next call sees only new ones.
        Intent last = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return last;
    }
}
