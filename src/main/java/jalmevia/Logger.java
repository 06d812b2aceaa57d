/*
 * Wraps android.util.Log behind a process-wide threshold. Each method compares the shared static
 * level with its own Log priority. When the level is above that priority it logs nothing and
 * returns 0; otherwise it returns Log's result. setLevel changes the threshold for every caller at
 * once, and the default VERBOSE lets everything through.
 */
package jalmevia;

import android.util.Log;

@SuppressWarnings("unused")
public final class Logger {

    /**
     * Compared with Log's priority constants, which rise from VERBOSE through DEBUG, INFO and WARN
     * to ERROR; for example, a level of WARN makes v, d and i return 0.
     */
    private static int level = Log.VERBOSE;

    private Logger() {
        // Throwing keeps the class static-only, even if the constructor is reached through
        // reflection.
        throw new RuntimeException();
    }

    public static int v(String tag, String msg) {
        return level > Log.VERBOSE ? 0 : Log.v(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return level > Log.VERBOSE ? 0 : Log.v(tag, msg, tr);
    }

    public static int d(String tag, String msg) {
        return level > Log.DEBUG ? 0 : Log.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return level > Log.DEBUG ? 0 : Log.d(tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        return level > Log.INFO ? 0 : Log.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return level > Log.INFO ? 0 : Log.i(tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        return level > Log.WARN ? 0 : Log.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return level > Log.WARN ? 0 : Log.w(tag, msg, tr);
    }

    public static int w(String tag, Throwable tr) {
        return level > Log.WARN ? 0 : Log.w(tag, tr);
    }

    public static int e(String tag, String msg) {
        return level > Log.ERROR ? 0 : Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return level > Log.ERROR ? 0 : Log.e(tag, msg, tr);
    }

    /**
     * Logs at debug level, tagged with the object's simple class name, its hashCode plus the
     * calling method's name, for example "12345|onResume". A null argument throws at hashCode().
     */
    public static void logClassAndMethod(Object o) {
        StringBuilder builder = new StringBuilder();

        builder.append(o.hashCode());

        StackTraceElement[] elements =new Throwable().fillInStackTrace().getStackTrace();
        // Element 0 is this method itself and element 1 is its caller; the check skips the name
        // when the trace is too short.
        if(elements != null && elements.length >= 2 && elements[1] != null) {
            builder.append("|").append(elements[1].getMethodName());
        }

        d(o.getClass().getSimpleName(), builder.toString());
    }

    public static void setLevel(int level) {
        Logger.level = level;
    }
}
