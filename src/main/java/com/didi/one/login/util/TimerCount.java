package com.didi.one.login.util;

import android.os.CountDownTimer;

/**
 * A countdown that hands its ticks and its end to a listener, so a page can implement the
 * listener instead of subclassing CountDownTimer.
 */
public class TimerCount extends CountDownTimer {

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final TimerListener listener;

    public TimerCount(long millisInFuture, long countDownInterval, TimerListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
