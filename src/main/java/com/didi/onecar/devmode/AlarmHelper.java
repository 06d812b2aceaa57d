package com.didi.onecar.devmode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

/**
 * Sets alarms (e.g. to start the app again after it ends itself).
 */
public class AlarmHelper {

    private static final AlarmHelper INSTANCE = new AlarmHelper();

    public static AlarmHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Fires the intent after the delay (ms), even while the device sleeps.
     */
    public void setAlarm(Context context, long delay, PendingIntent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, intent);
        }
    }
}
