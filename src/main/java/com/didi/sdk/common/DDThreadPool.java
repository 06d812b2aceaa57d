package com.didi.sdk.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the background (a small shared pool) or on the main thread.
 */
public final class DDThreadPool {
    private static final DDThreadPool INSTANCE = new DDThreadPool();

    private final ExecutorService background = Executors.newFixedThreadPool(4);
    private Handler ui;

    private DDThreadPool() {
    }

    public static DDThreadPool getInstance() {
        return INSTANCE;
    }

    public void addBkgTask(Runnable task) {
        background.execute(task);
    }

    /** Runs the task on the main thread (later, in order). */
    public synchronized void addUiTask(Runnable task) {
        if (ui == null) {
            ui = new Handler(Looper.getMainLooper());
        }
        ui.post(task);
    }
}
