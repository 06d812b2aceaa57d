/*
 * Passes a tag and message unchanged to Android's info-level Log.i.
 */
package com.didi.sdk.payment.util;

import android.util.Log;

import com.didi.hotpatch.Hack;

public class LogUtil2 {
    public LogUtil2() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
