/*
 * Lazily creates one shared scheduler whose Handler is bound to the main looper, so every task
 * runs on the main thread after at least its delay.
 */
package com.didi.sdk.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Schedules tasks on the main thread, after a delay in milliseconds.
 */
public class TaskScheduler {
    private static TaskScheduler defaultScheduler;

    private final Handler ui = new Handler(Looper.getMainLooper());

    public static synchronized TaskScheduler getDefault() {
        if (defaultScheduler == null) {
            defaultScheduler = new TaskScheduler();
        }
        return defaultScheduler;
    }

    /**
     * A zero or negative delay still posts rather than running inline, so the task waits for a
     * later turn of the main loop.
     */
    public void scheduleUiTask(Runnable task, long delayMillis) {
        ui.postDelayed(task, delayMillis);
    }
}
