package com.tencent.wxop.stat.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): the device and app
 * facts and the counters the events carry, kept in preferences.
 */
public class CommonUtil {
    private static final String PREFS = "wxop_stat_common";
    private static final String KEY_EVENT_INDEX = "event_index";
    private static final String KEY_INSTALL_FLAG = "install_flag";
    private static final String KEY_TIME_DIFF = "time_diff";
    private static final String KEY_NCTS = "ncts";

    public static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * The next event index of this install: 1, 2, 3, ...
     */
    public static synchronized int getEventIndex(Context context) {
        SharedPreferences prefs = prefs(context);
        int index = prefs.getInt(KEY_EVENT_INDEX, 0) + 1;
        prefs.edit().putInt(KEY_EVENT_INDEX, index).commit();
        return index;
    }

    /**
     * 1 the first time it is asked after install, 0 after that.
     */
    public static synchronized int getInstallFlag(Context context) {
        SharedPreferences prefs = prefs(context);
        int flag = prefs.getInt(KEY_INSTALL_FLAG, 1);
        if (flag == 1) {
            prefs.edit().putInt(KEY_INSTALL_FLAG, 0).commit();
        }
        return flag;
    }

    public static void setTimeDiff(Context context, long seconds) {
        prefs(context).edit().putLong(KEY_TIME_DIFF, seconds).apply();
    }

    /**
     * Seconds the server's clock is ahead of the device's, as last learned; 0 when unknown.
     * inMillis gives it in milliseconds.
     */
    public static long getTimeDiff(Context context, boolean inMillis) {
        long seconds = prefs(context).getLong(KEY_TIME_DIFF, 0L);
        return inMillis ? seconds * 1000L : seconds;
    }

    public static void setNctsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_NCTS, enabled).apply();
    }

    public static boolean isNctsEnabled(Context context) {
        return prefs(context).getBoolean(KEY_NCTS, false);
    }

    public static String getAppVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The name of the network operator the device is on, or "" without one.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
