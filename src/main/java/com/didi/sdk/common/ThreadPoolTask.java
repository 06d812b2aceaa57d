package com.didi.sdk.common;

/**
 * A task for DDThreadPool: run() hands it to the main thread when onUiThread, else to the
 * background pool.
 */
public class ThreadPoolTask implements Runnable {
    private final Runnable task;
    private final boolean onUiThread;

    public ThreadPoolTask(Runnable task, boolean onUiThread) {
        this.task = task;
        this.onUiThread = onUiThread;
    }

    @Override
    public void run() {
        if (onUiThread) {
            DDThreadPool.getInstance().addUiTask(task);
        } else {
            DDThreadPool.getInstance().addBkgTask(task);
        }
    }
}
