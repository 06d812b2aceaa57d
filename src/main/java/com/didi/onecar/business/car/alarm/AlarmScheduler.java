/*
 * Schedules and cancels AlarmManager broadcasts through the application context held by
 * GlobalContext. Each scheduling method first cancels any alarm matching the same intent, so
 * calling it again replaces an alarm instead of adding a second one. The cancel helpers rebuild a
 * matching PendingIntent with request code 0 and cancel it.
 */
package com.didi.onecar.business.car.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.didi.onecar.base.GlobalContext;

public class AlarmScheduler {

    // 1000 * 60 * 3
    private static final long REPEAT_THRESHOLD_MS = 3 * 60 * 1000;
    // 5*60*1000
    private static final int DEFAULT_INTERVAL_MS = 5 * 60 * 1000;

    /**
     * Below the 3-minute threshold the alarm uses RTC, which does not wake the device, and first
     * fires one interval from now; otherwise it uses RTC_WAKEUP and first fires immediately. For
     * example, 40000 ms gives RTC at now+40 s and then every 40 s, while 300000 ms gives
     * RTC_WAKEUP now and then every 5 minutes.
     */
    public static void startRepeatingAlarm(Intent intent, long intervalMs) {
        cancelAlarm(intent);
        if (GlobalContext.getContext() != null) {
            PendingIntent pi = PendingIntent.getBroadcast(
                    GlobalContext.getContext(), 0,
                    intent, 2);
            AlarmManager am = (AlarmManager) GlobalContext.getContext()
                    .getSystemService(Context.ALARM_SERVICE);
            if (intervalMs < REPEAT_THRESHOLD_MS && isEnabled()) {
                am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + intervalMs,
                        intervalMs, pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMs, pi);
            }
        }
    }

    /**
     * The second argument goes to AlarmManager.set as the trigger time, which RTC_WAKEUP reads as
     * absolute wall-clock milliseconds rather than a delay from now. GlobalContext must already
     * hold a context, because this method dereferences it without a check.
     */
    public static void scheduleOneShot(Intent intent, long intervalMs) {
        cancelAlarm(intent);
        PendingIntent pi = PendingIntent.getBroadcast(GlobalContext.getContext(), 0, intent,
                2);
        AlarmManager am = (AlarmManager) GlobalContext.getContext().getSystemService(
                Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, intervalMs, pi);
    }

    /**
     * 停止闹钟
     */
    public static void cancelAlarm(Intent intent) {
        // A null context or a null intent makes cancelling a no-op.
        if (GlobalContext.getContext() == null || intent == null) {
            return;
        }
        AlarmManager alarmMgr = null;
        // PendingIntent matching ignores extras, so this cancels any alarm set under request code
        // 0 whose intent has an equal action, data, type, component and categories.
        PendingIntent pendIntent = PendingIntent.getBroadcast(GlobalContext.getContext()
                .getApplicationContext(), 0,
                intent, 2);
        if (pendIntent != null) {
            alarmMgr = (AlarmManager) GlobalContext.getContext().getApplicationContext()
                    .getSystemService(
                            Context.ALARM_SERVICE);
            alarmMgr.cancel(pendIntent);
        }
    }

    /**
     * Rebuilds an intent aimed at CommonAlarmReceiver with the given action and type, so it
     * cancels alarms that were scheduled with such an intent, whatever their extras.
     */
    public static void cancelAlarmByAction(String action, String type) {
        if (GlobalContext.getContext() != null) {
            AlarmManager alarmMgr = null;
            Intent intent = new Intent(GlobalContext.getContext()
                    .getApplicationContext(), CommonAlarmReceiver.class);
            intent.setAction(action);
            intent.setType(type);
            PendingIntent pendIntent = PendingIntent.getBroadcast(GlobalContext.getContext()
                    .getApplicationContext(), 0,
                    intent, 0);
            alarmMgr = (AlarmManager) GlobalContext.getContext().getApplicationContext()
                    .getSystemService(
                            Context.ALARM_SERVICE);
            alarmMgr.cancel(pendIntent);
        }
    }

    private static boolean isEnabled() {
        return true;
    }

}
