/*
 * Posts runnables to the main thread's looper through one shared Handler, which is created when
 * the class loads.
 */
package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class UiThreadHandler {

    private static Handler uiHandler = new Handler(Looper.getMainLooper());
    private static Object callbackToken = new Object();

    public static final boolean post(Runnable r) {
        return uiHandler == null ? false : uiHandler.post(r);
    }

    public static final boolean postDelayed(Runnable r, long delay) {
        return uiHandler == null ? false : uiHandler.postDelayed(r, delay);
    }

    public static final Handler getsUiHandler() {
        return uiHandler;
    }

    /**
     * Repeated calls reschedule rather than stack: posting with a 500 ms delay at uptime 1000 and
     * again at 1200 runs r once, at 1700. Only posts made here carry the token, so copies queued
     * by post or postDelayed stay queued.
     */
    public static final boolean postOnceDelayed(Runnable r, long delay) {
        if (uiHandler == null) {
            return false;
        } else {
            uiHandler.removeCallbacks(r, callbackToken);
            // post with the token so a later call can remove this pending one
            return uiHandler.postAtTime(r, callbackToken, SystemClock.uptimeMillis() + delay);
        }
    }

    public static void removeCallbacks(Runnable r) {
        // Removes every pending post of r, whether or not it carries the token.
        if (uiHandler != null)
            uiHandler.removeCallbacks(r);
    }
}
