package com.didi.travel.psnger.service.module.poll.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.travel.psnger.service.module.poll.BaseOrderStatusPoller;
import com.didi.travel.psnger.service.module.poll.IOrderStatusPollCallbackProtocol;

import java.util.Locale;

/**
 * Polls the order status on the main thread: once a second it tells the callback how long the
 * passenger has waited (onNotifyUpdateUI, seconds and "mm:ss"), at each interval it asks it to
 * send a status request (onSendOrderStatusMessageByNet), and when the waiting time reaches the
 * limit it stops and tells onPollTimeout. Stopping tells onPollStop.
 */
public class DefaultOrderStatusPoller extends BaseOrderStatusPoller {

    private static final long TICK = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private IOrderStatusPollCallbackProtocol callback;

    private boolean running;

    /** The limit and the interval of the status requests, in ms. */
    private long timeThreshold;

    private long interval;

    /** When the waiting started (uptime, ms), counting the time already waited. */
    private long startTime;

    private long lastSendTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long waited = now - startTime;
            if (waited >= timeThreshold) {
                running = false;
                handler.removeCallbacks(this);
                if (callback != null) {
                    callback.onPollTimeout();
                }
                return;
            }
            if (callback != null) {
                int seconds = (int) (waited / 1000);
                callback.onNotifyUpdateUI(seconds,
                        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }
            if (now - lastSendTime >= interval) {
                lastSendTime = now;
                if (callback != null) {
                    callback.onSendOrderStatusMessageByNet((int) (waited / 1000));
                }
            }
            if (running) {
                handler.postDelayed(this, TICK);
            }
        }
    };

    @Override
    public void registerOrderStatusPollCallback(IOrderStatusPollCallbackProtocol callback) {
        this.callback = callback;
    }

    /**
     * @param timeThreshold how long to wait in all (ms)
     * @param intervalTime  the time between two status requests (ms)
     * @param diffMaxTime   how long the passenger has already waited (ms)
     */
    @Override
    public void startOrderStatusPoll(long timeThreshold, long intervalTime, long diffMaxTime) {
        handler.removeCallbacks(tick);
        this.timeThreshold = timeThreshold;
        this.interval = intervalTime > 0 ? intervalTime : TICK;
        long now = SystemClock.uptimeMillis();
        startTime = now - Math.max(diffMaxTime, 0);
        lastSendTime = now;
        running = true;
        handler.postDelayed(tick, TICK);
    }

    @Override
    public int getPollRunningTime() {
        return running ? (int) ((SystemClock.uptimeMillis() - startTime) / 1000) : 0;
    }

    @Override
    public boolean checkPollerRunning() {
        return running;
    }

    @Override
    public void stopOrderStatusPoll() {
        boolean wasRunning = running;
        running = false;
        handler.removeCallbacks(tick);
        if (wasRunning && callback != null) {
            callback.onPollStop();
        }
    }
}
