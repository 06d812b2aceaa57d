/*
 * Writes every SDK message to the Android log under one tag: debug, info, or warning with stack
 * trace; String.valueOf turns null into "null".
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.util.Log;

/**
 * The location SDK's log.
 */
public class LogHelper {

    private static final String TAG = "DIDILocSDK";

    public static void logBamai(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void write(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void writeException(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }
}
