/*
 * Stand-in for the QQ login SDK (a sign-in service, not rebuilt here). QQ is the app with package
 * com.tencent.mobileqq: login starts it for a result under request code 11101, and
 * onActivityResultData turns its answer into the listener's callbacks. One session (openid,
 * access token, expiry) is kept in the app's private SharedPreferences.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final int REQUEST_LOGIN = 11101;
    private static final String KEY_OPENID = "openid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_AT = "expires_at";

    private final String mAppId;
    private final SharedPreferences mSession;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mSession = context.getSharedPreferences("tencent_session_" + appId, Context.MODE_PRIVATE);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void setOpenId(String openId) {
        mSession.edit().putString(KEY_OPENID, openId).commit();
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        long seconds;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        mSession.edit().putString(KEY_ACCESS_TOKEN, accessToken)
                .putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + seconds * 1000).commit();
    }

    public boolean checkSessionValid(String appId) {
        return mAppId.equals(appId) && !TextUtils.isEmpty(mSession.getString(KEY_OPENID, null))
                && !TextUtils.isEmpty(mSession.getString(KEY_ACCESS_TOKEN, null))
                && mSession.getLong(KEY_EXPIRES_AT, 0) > System.currentTimeMillis();
    }

    public JSONObject loadSession(String appId) {
        if (!checkSessionValid(appId)) {
            return null;
        }
        JSONObject session = new JSONObject();
        try {
            session.put(KEY_OPENID, mSession.getString(KEY_OPENID, ""));
            session.put(KEY_ACCESS_TOKEN, mSession.getString(KEY_ACCESS_TOKEN, ""));
            session.put("expires_in", String.valueOf((mSession.getLong(KEY_EXPIRES_AT, 0) - System.currentTimeMillis()) / 1000));
        } catch (JSONException e) {
            return null;
        }
        return session;
    }

    public void initSessionCache(JSONObject session) {
        setOpenId(session.optString(KEY_OPENID));
        setAccessToken(session.optString(KEY_ACCESS_TOKEN), session.optString("expires_in"));
    }

    public void logout(Context context) {
        mSession.edit().clear().commit();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent().setPackage("com.tencent.mobileqq")
                .putExtra("appId", mAppId).putExtra("scope", scope);
        // Starts QQ directly, which throws ActivityNotFoundException when QQ is absent; the QQ SDK
        // instead falls back to a web login.
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Only login results are handled here; the QQ SDK also routes share and other request
        // codes to the listener.
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == Activity.RESULT_CANCELED || extras == null) {
            listener.onCancel();
        } else if (extras.containsKey("errorCode")) {
            listener.onError(new UiError(extras.getInt("errorCode"), extras.getString("errorMessage"), extras.getString("errorDetail")));
        } else {
            JSONObject response = new JSONObject();
            try {
                for (String key : extras.keySet()) {
                    response.put(key, JSONObject.wrap(extras.get(key)));
                }
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
                return true;
            }
            listener.onComplete(response);
        }
        return true;
    }
}
