/*
 * Counts seconds up or down on a java.util.Timer thread and posts each new value to the listener
 * through UiThreadHandler. start resets the value and schedules a tick every 1000 ms with no
 * delay. The first tick therefore fires at once, and the listener first sees initTime plus or
 * minus one.
 */
package com.didi.onecar.component.infowindow.helper;

import com.didi.sdk.util.UiThreadHandler;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCounter {
    public static final int MODE_UP = 0;
    public static final int MODE_DOWN = 1;

    private Timer timer;

    private long time;
    private TickListener listener;
    private int mode;

    public TimeCounter(TickListener listener) {
        timer = new Timer();
        this.mode = MODE_UP;
        this.listener = listener;
    }


    /**
     * Takes effect on the next tick, even while the counter is running.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start(long initTime){
        this.time = initTime;
        // The old timer is cancelled first so two tasks never change time together. A new Timer is
        // needed because a cancelled one cannot be scheduled again.
        timer.cancel();

        timer = new Timer();
        timer.scheduleAtFixedRate(createTickTask(), 0, 1000);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private TimerTask createTickTask(){
        return new TimerTask() {
            @Override
            public void run() {
                tick();

                if (listener != null) {
                    UiThreadHandler.post(tickRunnable);
                }
            }
        };
    }

    // Counts down to zero in MODE_DOWN, otherwise counts up.
    private void tick(){
        if (mode == MODE_DOWN) {
            time--;
            if (time<=0) {
                time = 0;
            }
        } else {
            time++;
        }
    }

    /**
     * Reads time when it runs on the UI thread, which may be after further ticks.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            listener.onTick(time);
        }

    };

    public interface TickListener {
        void onTick(long time);
    }
}
