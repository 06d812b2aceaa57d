/*
 * Chooses whether an alarm may wake the device from its first delay: delays under five minutes
 * (300000 ms) are sent to the base class's non-waking variants, and delays of five minutes or more
 * go to the waking ones. The constants give one second, minute and hour in milliseconds.
 */
package com.didi.onecar.devmode.alarm;

import android.app.PendingIntent;
import android.content.Context;

public class CarIconConfig extends BaseDriverBarView {
    public static final int ONE_SECOND = 1000;


    public static final int ONE_MINUTE = 60 * 1000;

    public static final int ONE_HOUR = 60 * 60 * 1000;

    /**
     * 设置闹钟是否唤醒手机的策略临界值 5 ＊ 60　＊　1000 毫秒
     */
    @Override
    public void setWakeupAlarm(Context context, long triggerAtTime, PendingIntent operation) {
        // A delay of 120000 ms takes the non-waking path; 300000 ms or more wakes the device. For
        // repeating alarms only the first delay is checked, not the interval.
        if(triggerAtTime<5*60*1000){
            super.setAlarm(context, triggerAtTime, operation);
        }else{
            super.setWakeupAlarm(context, triggerAtTime, operation);
        }
    }

    /**
     * 设置闹钟是否唤醒手机的策略临界值 5 ＊ 60　＊　1000 毫秒
     */
    @Override
    public void setRepeatingWakeupAlarm(Context context, long triggerAtTime, long intervalTime, PendingIntent operation) {
        if(triggerAtTime<5*60*1000){
            super.setRepeatingAlarm(context, triggerAtTime, intervalTime, operation);
        }else{
            super.setRepeatingWakeupAlarm(context, triggerAtTime, intervalTime, operation);
        }
    }
}
