/*
 * Process-wide singleton that finds the current process's name by matching its pid against the
 * list of running processes, and caches the name once found.
 */
package com.didi.dlms;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Facts about the running process.
 */
class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    /**
     * Volatile so that a name found on one thread is seen by the others. Two threads may both do
     * the lookup, and both write the same value.
     */
    private volatile String processName;

    static AppInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The name of this process, found once; the package name when the system does not list it.
     */
    String getProcessName(Context context) {
        String name = processName;
        if (name != null) {
            return name;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Null entries in the list are skipped, and the search stops at the first matching
                // pid.
                if (info != null && info.pid == pid) {
                    name = info.processName;
                    break;
                }
            }
        }
        // The package-name fallback is not cached, so the next call repeats the lookup.
        if (name == null) {
            return context.getPackageName();
        }
        processName = name;
        return name;
    }
}
