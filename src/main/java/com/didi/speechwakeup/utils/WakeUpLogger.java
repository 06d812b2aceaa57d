package com.didi.speechwakeup.utils;

import com.didi.speechmic.util.MicLogger;

/**
 * Logging of the wake-up module, under the tag "WakeUp".
 */
public class WakeUpLogger {
    private static final String TAG = "WakeUp";

    public static void logV(String msg) {
        MicLogger.logV(TAG, msg);
    }

    public static void logW(String msg) {
        MicLogger.logW(TAG, msg);
    }

    public static void logE(String msg) {
        MicLogger.logE(TAG, msg);
    }
}
