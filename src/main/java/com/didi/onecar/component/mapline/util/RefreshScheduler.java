/*
 * Calls callback.onFire every interval milliseconds on a TaskTimer until stopped. start first
 * stops any previous run, so each scheduler drives at most one timer. stop reports onStop only
 * when it actually cancelled one.
 */
package com.didi.onecar.component.mapline.util;

import android.content.Context;

import com.didi.hotpatch.Hack;

public class RefreshScheduler {
    private TaskTimer timer;
    private Context context;
    private int interval;
    private RefreshScheduler.Callback callback;

    public RefreshScheduler(Context context, int interval, RefreshScheduler.Callback callback) {
        this.context = context;
        this.interval = interval;
        this.callback = callback;
        if(Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void start() {
        this.stop();
        this.timer = new TaskTimer();
        // interval is the period, with zero delay, so the first onFire comes at once on the timer
        // thread. java.util.Timer rejects a period of zero or less with IllegalArgumentException.
        this.timer.schedule(this.interval, 0L, new RefreshScheduler.RefreshTask());
    }

    public void stop() {
        if(this.timer != null) {
            this.timer.cancel2();
            this.callback.onStop();
            this.timer = null;
        }

    }

    public interface Callback {
        void onFire();

        void onStop();
    }

    private class RefreshTask implements Runnable {
        private RefreshTask() {
            if(Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public void run() {
            // Runs on the Timer thread. TaskTimer catches and prints exceptions thrown here, so
            // later ticks still run.
            RefreshScheduler.this.callback.onFire();
        }
    }
}
