/*
 * Wraps android.util.Log and sends info and error messages under one fixed tag.
 */
package com.didichuxing.afanty.common.utils;

import android.util.Log;

import com.didi.hotpatch.Hack;

public class OLog {

    /**
     * The same tag is used by both methods, so all output here can be filtered together in logcat.
     */
    private static final String TAG = "omegasdk";

    public OLog() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
