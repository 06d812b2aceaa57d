/*
 * Writes error-level logs under the one NumSecurity tag; the two-argument form puts the caller's
 * tag in front of the message, and e forwards to E.
 */
package com.didi.sdk.numsecurity.utils;

import android.util.Log;

/**
 * The log of number protection (tag "NumSecurity").
 */
public class LogUtil {
    private static final String TAG = "NumSecurity";

    public static void E(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void E(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }

    public static void e(String message) {
        E(message);
    }
}
