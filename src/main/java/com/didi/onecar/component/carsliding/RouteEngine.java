/*
 * Runs a task again and again on one background thread, waiting up to a set interval between runs.
 * wakeUp cuts the current wait short so the task runs at once. For example, with the default 10000
 * ms interval, calling wakeUp 3 seconds after a run starts the next run at about 3 seconds instead
 * of 10. Pausing skips the task but keeps the loop alive. stop ends the thread and drops the task,
 * so a stopped engine does no more work even if it is started again.
 */
package com.didi.onecar.component.carsliding;

import android.content.Context;
import android.os.Process;

import com.didi.onecar.util.Logger2;

/**
 * <p> Description: 轮询引擎,在独立线程中按间隔执行任务
 */

public class RouteEngine {
    protected Context context;

    /**
     * Set by stop and cleared only by reset.
     */
    protected boolean stopped;

    protected boolean paused;

    // 首次启动时置为true
    protected boolean running = false;

    /**
     * The thread currently allowed to run; a loop exits as soon as it no longer matches this
     * field.
     */
    protected LooperThread looperThread;

    /**
     * The loop reads this each time it waits, so a change takes effect from the next wait onward.
     */
    private long wakeIntervalMs = 10000L;

    private Object wakeLock = new Object();

    protected Runnable task;

    public RouteEngine(Runnable task) {
        this.task = task;
    }

    public void reset() {
        stopped = false;
        running = false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Waking the thread right away means that unpausing runs the task at once instead of after the
     * rest of the interval.
     */
    public void setPause(boolean isPause) {
        Logger2.info("RouteEngine setPause isPause=" + isPause);
        this.paused = isPause;
        wakeUp();
    }

    public void start() {
        Logger2.info("RouteEngine start");
        running = true;
        paused = false;
        startThread();
    }

    public void wakeUp() {
        Logger2.info("RouteEngine wakeUp");
        if (looperThread != null) {
            looperThread.wakeLoop();
        }
    }

    /**
     * Synchronized so that two quick start calls cannot both see null and create two threads.
     */
    private synchronized void startThread() {
        Logger2.info("RouteEngine initAndRunThread");
        if (looperThread == null) {
            looperThread = new LooperThread();
            looperThread.start();
        }
    }

    public void stop() {
        Logger2.info("RouteEngine stop");
        stopped = true;
        running = false;
        if (looperThread != null) {
            looperThread.quit();
            looperThread = null;
        }
        // With the task gone, a later start creates a thread that loops without ever running
        // anything.
        task = null;
    }

    class LooperThread extends Thread {

        private boolean exitRequested = false;

        public LooperThread() {
            super("RouteEngineLooperThread");
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (!exitRequested) {
                // 父类中启动线程后，如果stop后又启动了新线程，避免原线程走完task
                if (looperThread != this) {
                    Logger2.info("RouteEngine LooperThread LooperThread != this");
                    break;
                }

                // Reading the task into a local once means a concurrent stop that sets it to null
                // cannot cause a null call between the check and the run.
                Runnable current = task;
                if (!paused && current != null) {
                    current.run();
                }

                try {
                    synchronized (wakeLock) {
                        // The wait ends on a notify, when the interval runs out, or by a spurious
                        // wakeup; in each case the loop simply runs the task again.
                        wakeLock.wait(wakeIntervalMs);
                    }
                    Logger2.info("RouteEngine LooperThread wake thread id=" + getId());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger2.info("RouteEngine LooperThread LooperThread InterruptedException");
                }
            }
        }

        public void wakeLoop() {
            synchronized (wakeLock) {
                wakeLock.notify();
            }
        }

        public void quit() {
            Logger2.info(" LooperThread stop");
            // The flag alone would take effect only after the current wait ends, so the thread is
            // also woken to let it exit promptly.
            exitRequested = true;
            wakeLoop();
        }

    }

    protected long getWakeIntervalMs() {
        return wakeIntervalMs;
    }

    public void setWakeIntervalMs(long wakeIntervalMs) {
        this.wakeIntervalMs = wakeIntervalMs;
    }
}
