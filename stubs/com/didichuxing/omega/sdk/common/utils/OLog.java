/*
 * Stand-in for part of the Omega analytics SDK (monitoring on the device); nothing leaves the
 * machine.
 * The SDK's log, written to android.util.Log.
 */
package com.didichuxing.omega.sdk.common.utils;

import android.util.Log;

public class OLog {
    private static final String TAG = "Omega";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
