/*
 * Uses java.util.Timer to call the TickListener once per second, starting one second after
 * startTimer, on the timer's own background thread. stopTimer cancels the timer and its task. It
 * must follow startTimer, because timer and task are null before it and again after a stop.
 */
package com.didi.sdk.onealarm;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音时间记录器
 */
public class RecordTimer {
    private Timer timer;
    private RecordTask task;
    TickListener listener;

    /**
     * 计时器每秒回调方法
     */
    interface TickListener{
        void onTick();
    }

    /**
     * 设置计时，每秒的回调方法
     * @param listener 每秒回调
     */
    public void setRecordTimerListener(TickListener listener){
         this.listener=listener;
    }

    /**
     * 开始计时
     */
    void startTimer() {
        timer = new Timer();
        task = new RecordTask();

        // The first tick comes after a 1000 ms delay, and later ticks follow every 1000 ms.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * 停止计时
     */
    void stopTimer() {
        timer.cancel();
        timer.purge();
        timer = null;
        task.cancel();
        task = null;
    }

    /**
     * 自定义内部计时器
     */
    private class RecordTask extends TimerTask {
        @Override
        public void run() {
            // The listener is read at every tick, so setting it to null silences ticks without
            // stopping the timer.
            if(listener!=null){
                listener.onTick();
            }
        }
    }


}
