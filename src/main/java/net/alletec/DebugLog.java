package net.alletec;

import android.util.Log;

/**
 * Debug trace of the reporting: with enabled set, each call logs the method it was called from.
 */
public final class DebugLog {

    private static final String TAG = "HttpReport";

    public static volatile boolean enabled;

    private DebugLog() {
    }

    public static void debug() {
        log(Log.DEBUG);
    }

    public static void info() {
        log(Log.INFO);
    }

    public static void warn() {
        log(Log.WARN);
    }

    private static void log(int priority) {
        if (enabled) {
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            Log.println(priority, TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }
}
