/*
 * Static helpers for Android app code: device model and SDK level from Build, the app's version
 * from PackageManager, a device ID cached in a static field, pid lookups over the running app
 * processes, and a request timestamp kept in the private "hotpatch" shared preferences. The two
 * version methods return an empty string when the package lookup throws. The pid methods return
 * false or null when no running process matches.
 */
package com.didi.easypatch.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.didi.hotpatch.Hack;

import java.util.List;

public class UtilsHub {

    /**
     * Milliseconds per day, 24*60*60*1000 = 86,400,000; the product is computed in int arithmetic,
     * which fits below 2^31, before widening to long.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;
    public static final long ONE_HOUR = 60 * 60 * 1000;
    /**
     * Filled on the first getImei call; once non-null, later calls return it without calling
     * IDUtil again.
     */
    public static String sDeviceId;

    public UtilsHub() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static String getDeviceMode() {
        return android.os.Build.MODEL;
    }

    public static int getOsVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getVersionName(Context context) {
        String name = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            name = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getVersionNameAndCode(Context context) {
        String name = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // For versionName "1.2" and versionCode 7 this yields "1.2_7"; a null versionName
            // concatenates as "null".
            name = pi.versionName + "_" + pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getImei(Context context) {
        if (sDeviceId == null)
            sDeviceId = IDUtil.getUUID(context);
        return sDeviceId;
    }

    /**
     * Returns whether a running app process has the given pid.
     */
    public static boolean isPidAlive(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list, like a list with no matching pid, gives false; null entries are skipped.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info == null) {
                    continue;
                }
                if (pid == info.pid) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setRequestTime(Context context, long time) {
        // commit writes synchronously and its result is ignored. getRequestTime reads the same
        // file and key, returning 0 until this has been called.
        context.getSharedPreferences("hotpatch", Context.MODE_PRIVATE).edit().putLong("r_time", time).commit();
    }

    public static long getRequestTime(Context context) {
        return context.getSharedPreferences("hotpatch", Context.MODE_PRIVATE).getLong("r_time", 0);
    }

    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info == null) {
                    continue;
                }
                if (pid == info.pid) {
                    return info.processName;
                }
            }
        }
        // Reached when the list is null or no entry has this pid.
        return null;
    }
}
