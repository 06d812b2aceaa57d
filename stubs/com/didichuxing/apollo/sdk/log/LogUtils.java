/*
 * Stand-in for the Apollo feature-toggle SDK: the toggles come from the settings file that ships
 * with the app (classpath resource apollo/toggles.json, see Apollo); nothing is fetched.
 * Its log, written to android.util.Log.
 */
package com.didichuxing.apollo.sdk.log;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "apollo";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
