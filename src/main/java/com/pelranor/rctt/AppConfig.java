/*
 * Holds the manifest meta-data Bundle that init stores and reads typed settings from it, falling
 * back to defaults; init must run before any getter.
 */
package com.pelranor.rctt;

import android.os.Bundle;

public class AppConfig {
    private static Bundle mMetaData;

    public static Bundle getMetaData() {
        return mMetaData;
    }

    public static void init(Bundle md)
    {
        mMetaData = md;
    }

    public static boolean isTestEnv() {
        return mMetaData.getBoolean("is_test_env", false);
    }

    public static int agentID() {
        return mMetaData.getInt("agent_id", 0);
    }

    public static String firstName() {
        return mMetaData.getString("first_name", "");
    }
}
