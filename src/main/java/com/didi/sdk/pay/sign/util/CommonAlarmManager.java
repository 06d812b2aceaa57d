/*
 * Schedules and cancels a repeating broadcast alarm for a caller-supplied intent through
 * AlarmManager. setRepeatingAlarm first calls cancelAlarm, then builds a PendingIntent with the
 * same request code and flags, so any earlier alarm for a matching intent is replaced rather than
 * duplicated. The interval decides which of two setRepeating forms is used.
 */
package com.didi.sdk.pay.sign.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.didi.hotpatch.Hack;

public class CommonAlarmManager {
    /**
     * Three minutes, which is 180000 ms.
     */
    private static final long REPEAT_THRESHOLD_MS = 3*60*1000L;
    public CommonAlarmManager () {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void setRepeatingAlarm(Context context, Intent intent, long intervals) {
         cancelAlarm(context, intent);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                2
        );
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // isExactAlarmAllowed returns true, so only intervals decides. At 180000 or more it is
        // read as milliseconds and fires at once with RTC_WAKEUP. Smaller values are multiplied by
        // 1000, so they act as seconds: intervals 5 gives a first fire after 5000 ms and then one
        // every 5000 ms, with RTC not waking the device.
        if(intervals >= REPEAT_THRESHOLD_MS || !isExactAlarmAllowed()) {
            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(),
                    intervals,
                    pendingIntent
            );
        } else {
            alarmManager.setRepeating(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + 1000 * intervals,
                    1000 * intervals,
                    pendingIntent
            );
        }
    }
    /**
     * 取消提醒
     */
    public static void cancelAlarm(final Context context, Intent intent) {
        // A null context makes the call a no-op.
        if (context != null) {
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    2
            );
            if (pendingIntent != null) {
                final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * In this code it always returns true.
     */
    private static boolean isExactAlarmAllowed() {
        return true;
    }


}
