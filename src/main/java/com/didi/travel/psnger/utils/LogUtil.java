package com.didi.travel.psnger.utils;

import android.util.Log;

/**
 * The order SDK's log, to android.util.Log under the SDK's tag (DiDiTravelSDK.DIDI_TRAVEL_LOG_TAG)
 * or the one given.
 */
public class LogUtil {

    private static final String TAG = "DiDiTravel";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * A line of the order flow (polling, pushes, order state).
     */
    public static void fi(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
