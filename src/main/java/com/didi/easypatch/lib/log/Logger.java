/*
 * Writes debug messages under one fixed log tag, running String.format only when format arguments
 * are given.
 */
package com.didi.easypatch.lib.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "easypatch";

    public static void log(String message, Object... params) {
        if (params == null || params.length == 0) {
            Log.d(TAG, message);
        } else {
            Log.d(TAG, String.format(message, params));
        }
    }
}
