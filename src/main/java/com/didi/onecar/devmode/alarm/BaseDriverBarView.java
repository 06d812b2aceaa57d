/*
 * Wraps the system AlarmManager so callers can schedule one-shot or repeating alarms a given
 * number of milliseconds from now, measured on the elapsed-realtime clock (time since boot,
 * including sleep), in variants that either wake the device or wait for it to be awake. Each
 * scheduling method does nothing if the context or PendingIntent is null or the service is
 * unavailable. Otherwise it cancels any alarm registered for the same PendingIntent and then sets
 * the new one, so each call replaces the earlier schedule. The class holds no state of its own.
 */
package com.didi.onecar.devmode.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

/**
 * AlarmManager 封装类
 */
public class BaseDriverBarView {


    /**
     * 设置闹钟，闹钟不会唤醒手机
     *
     * @param context       必填参数
     * @param triggerAtTime 延时时间  单位毫秒（1000ms）
     * @param operation     PendingIntent（Intent） 必填
     */
    public void setAlarm(Context context, long triggerAtTime, PendingIntent operation) {
        if (null == context || operation == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        // Clears any earlier alarm for this PendingIntent, so repeated calls reschedule it instead
        // of leaving an older trigger time in place.
        am.cancel(operation);

        // The delay becomes an absolute time on the boot clock: with elapsedRealtime() at 50000
        // and a delay of 1000, the alarm is due at 51000.
        long elapsedRealtime = SystemClock.elapsedRealtime() + triggerAtTime;
        // ELAPSED_REALTIME does not wake a sleeping device, so a due alarm is delivered only once
        // the device next wakes.
        am.set(AlarmManager.ELAPSED_REALTIME, elapsedRealtime, operation);
    }


    /**
     * 设置闹钟，闹钟会唤醒手机
     *
     * @param context       必填字段
     * @param triggerAtTime 延时时间  单位毫秒（1000ms）
     * @param operation     PendingIntent（Intent）
     */
    public void setWakeupAlarm(Context context, long triggerAtTime, PendingIntent operation) {
        if (null == context || operation == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        am.cancel(operation);

        long elapsedRealtime = SystemClock.elapsedRealtime() + triggerAtTime;
        // ELAPSED_REALTIME_WAKEUP wakes the device when the alarm is due.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime, operation);
    }


    /**
     * 设置重复闹钟，闹钟不会唤醒手机
     *
     * @param context       必填参数
     * @param triggerAtTime 延时时间  单位毫秒（1000ms）
     * @param intervalTime  重复时间  单位毫秒（1000ms）
     * @param operation     PendingIntent（Intent） 必填
     */
    public void setRepeatingAlarm(Context context, long triggerAtTime, long intervalTime, PendingIntent operation) {
        if (null == context || operation == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        am.cancel(operation);

        long elapsedRealtime = SystemClock.elapsedRealtime() + triggerAtTime;
        // The first trigger is at the computed time and later ones follow every intervalTime
        // milliseconds until cancelled.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, elapsedRealtime, intervalTime, operation);
    }

    /**
     * 设置重复闹钟，闹钟会唤醒手机
     *
     * @param context       必填参数
     * @param triggerAtTime 延时时间  单位毫秒（1000ms）
     * @param intervalTime  重复时间  单位毫秒（1000ms）
     * @param operation     PendingIntent（Intent） 必填
     */
    public void setRepeatingWakeupAlarm(Context context, long triggerAtTime, long intervalTime, PendingIntent operation) {
        if (null == context || operation == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        am.cancel(operation);

        long elapsedRealtime = SystemClock.elapsedRealtime() + triggerAtTime;
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime, intervalTime, operation);
    }


    /**
     * 取消闹钟
     */
    public void cancelAlarm(Context context, PendingIntent pi) {
        // Null inputs or a missing service make this a no-op.
        if (null != context && null != pi) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (null != am) {
                am.cancel(pi);
            }
        }
    }
}
