package com.didichuxing.foundation.util;

import android.app.ActivityThread;
import android.app.Application;

/**
 * Facts about the running process.
 */
public final class ProcessUtil {

    private ProcessUtil() {
    }

    /**
     * The package of the running app, null before the app is made.
     */
    public static String getPackageName() {
        Application application = ActivityThread.currentApplication();
        return application == null ? null : application.getPackageName();
    }
}
