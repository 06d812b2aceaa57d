/*
 * Static helpers for process and package queries that return false or 0 instead of throwing.
 */
package com.didi.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public final class AppUtils {
    private AppUtils() {
    }

    /**
     * True only when the process named after the package has this pid, and the first such entry
     * decides. A null list or any failure gives false.
     */
    public static boolean isMainProcess(Context context, int pid) {
        try {
            String packageName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return false;
            }
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = it.next();
                // The process name must equal the package name exactly, so processes with a
                // suffixed name never match.
                if (packageName.equals(runningAppProcessInfo.processName)) {
                    return runningAppProcessInfo.pid == pid;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getVersionCodeByPackageName(Context context, String packageName) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // A missing package or any failure gives 0, which a caller cannot tell apart from an
            // installed package whose versionCode is 0.
            versionCode = 0;
        }
        return versionCode;
    }
}
