/*
 * Writes error-level log lines tagged OneAlarm while the static debug flag, on by default, is set.
 */
package com.didi.sdk.onealarm.util;

import android.util.Log;

public class Logger {

    static boolean debugEnabled = true;

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void log(String text) {
        if(debugEnabled) {
            Log.e("OneAlarm",text);
        }
    }

}
