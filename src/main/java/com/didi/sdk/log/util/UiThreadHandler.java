package com.didi.sdk.log.util;

/**
 * Runs runnables on the main thread; the same handler as com.didi.sdk.util.UiThreadHandler.
 */
public final class UiThreadHandler {
    private UiThreadHandler() {
    }

    public static boolean post(Runnable r) {
        return com.didi.sdk.util.UiThreadHandler.post(r);
    }

    public static boolean postDelayed(Runnable r, long delay) {
        return com.didi.sdk.util.UiThreadHandler.postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        com.didi.sdk.util.UiThreadHandler.removeCallbacks(r);
    }
}
