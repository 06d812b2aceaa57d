package com.didi.sdk.logtime;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs how long the steps of the app's launch take, by name: methodEnd logs the milliseconds
 * since methodStart of the same name, or since the launch began (this class was first used)
 * for a step that was never started.
 */
public final class DiDiLaunchingLogTimer {
    private static final String TAG = "LaunchingLogTimer";
    private static final DiDiLaunchingLogTimer INSTANCE = new DiDiLaunchingLogTimer();

    private final long launchStart = SystemClock.elapsedRealtime();
    private final Map<String, Long> starts = new HashMap<String, Long>();

    public static DiDiLaunchingLogTimer get() {
        return INSTANCE;
    }

    public synchronized void methodStart(String name) {
        starts.put(name, SystemClock.elapsedRealtime());
    }

    /** logs "name: N ms" and returns N */
    public synchronized long methodEnd(String name) {
        Long start = starts.remove(name);
        long spent = SystemClock.elapsedRealtime() - (start != null ? start : launchStart);
        Log.d(TAG, name + ": " + spent + " ms");
        return spent;
    }
}
