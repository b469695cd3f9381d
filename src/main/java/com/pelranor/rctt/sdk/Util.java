/*
 * Small helpers for MainActivity and WeiXinSDK: the Wi-Fi MAC address, and bitmap scaling and
 * compression for WeChat thumbnails, which WeChat refuses over 32 KB.
 */
package com.pelranor.rctt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;

public class Util {

    public static String getMac(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * maxSize is in KB; the bitmap is scaled down in proportion until its compressed size fits.
     */
    public static Bitmap imageZoom(Bitmap bmp, double maxSize) {
        double size = compress(bmp).length / 1024.0;
        while (size > maxSize) {
            double scale = Math.min(Math.sqrt(maxSize / size), 0.9);
            int w = Math.max(1, (int) (bmp.getWidth() * scale));
            int h = Math.max(1, (int) (bmp.getHeight() * scale));
            bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
            size = compress(bmp).length / 1024.0;
        }
        return bmp;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        byte[] result = compress(bmp);
        if (needRecycle) {
            bmp.recycle();
        }
        return result;
    }

    private static byte[] compress(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }
}
