package com.didi.sdk.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * The app's Application: keeps the application context for the static callers and, in the main
 * process, initialises what the rest of the code expects to be ready.
 */
public class DIDIBaseApplication extends Application {

    private static Application sAppContext;

    public static Application getAppContext() {
        return sAppContext;
    }

    /**
     * True when the process with this pid runs under the package's own name (not ":push" etc.).
     */
    public static boolean isMainProcess(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return context.getPackageName().equals(process.processName);
            }
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sAppContext = this;
        launchHotPatch(base);
    }

    /**
     * Hook for a subclass that loads a hot patch; the base build has none.
     */
    public void launchHotPatch(Context appContext) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this;
    }
}
