package com.didi.sdk.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs how long marked stretches of start-up take: methodStart notes the time in an
 * ElapsedTime, methodEnd logs the milliseconds since.
 */
public final class LogTimer {
    private static final String TAG = "LogTimer";
    private static final LogTimer INSTANCE = new LogTimer();

    /** The start of one measured stretch. */
    public static class ElapsedTime {
        long start;
    }

    public static LogTimer get() {
        return INSTANCE;
    }

    public void methodStart(ElapsedTime time, String name) {
        time.start = SystemClock.elapsedRealtime();
    }

    /** Logs "name: N ms" and returns N. */
    public long methodEnd(ElapsedTime time, String name) {
        long spent = SystemClock.elapsedRealtime() - time.start;
        Log.d(TAG, name + ": " + spent + " ms");
        return spent;
    }
}
