package com.didi.onecar.devmode;

import android.content.Context;

import com.didi.sdk.developermode.DevModePreference;

/**
 * The environment chosen on the developer screen, as the ordinal of DevModeUtil.DevEnvironment
 * (kept with the app's developer settings, so DevModeUtil.getDevEnvironment reads it).
 */
public class DevEnvStore {

    public static int getEnv(Context context) {
        return DevModePreference.getDevEnvironmentFlag(context);
    }

    public static void saveEnv(Context context, int ordinal) {
        DevModePreference.setDevEnvironmentFlag(context, ordinal);
    }
}
