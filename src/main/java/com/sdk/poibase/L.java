/*
 * Writes formatted log lines, tagged with the calling class and its source position, to two sinks.
 * Android's Log receives them under the tag maplog while debugEnabled is set, and a Logger from
 * LoggerFactory receives them when the Apollo toggle map_log_enable_switcher allowed it. Every
 * public v, d, i, w and e overload funnels into log. log builds the caller info and the formatted
 * message at most once and reuses them for both sinks.
 */
package com.sdk.poibase;

import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.apollo.sdk.Apollo;

/**
 * 功能：日志打印
 */

public final class L {
    private static String logTag = "maplog";
    private static final Logger logger = LoggerFactory.getLogger(logTag);
    private static boolean debugEnabled = true;
    /**
     * Read once when the class loads; nothing here changes it afterwards.
     */
    private static boolean switchEnabled = Apollo.getToggle("map_log_enable_switcher").allow();

    public L() {
    }

    public static void setDebugEnable(boolean enable) {
        debugEnabled = enable;
    }

    /**
     * Index 5 skips the frames of the stack walk itself, buildCallerInfo, log and one public
     * wrapper, landing on the code that called L; an extra wrapper layer between them would shift
     * the reported caller. When the stack is too short or the class name is empty, tag and
     * location stay empty strings.
     */
    private static CallerInfo buildCallerInfo(String tag) {
        CallerInfo info = new CallerInfo();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null && stackTrace.length > 5) {
            StackTraceElement element = stackTrace[5];
            String className = element.getClassName();
            if (!TextUtils.isEmpty(className)) {
                String fileName = element.getFileName();
                String strManager = "";
                if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                    strManager = fileName.substring(0, fileName.indexOf("."));
                }
                // The tag prefers the file name up to its first dot, so MapView.java gives
                // MapView; without a usable file name it falls back to the class name after its
                // last dot, so com.a.Foo$1 gives Foo$1.
                info.tag = TextUtils.isEmpty(strManager) ? className.substring(className.lastIndexOf(".") + 1, className
                        .length()) : strManager;

                info.location = " (" + element.getFileName() + ":" + element.getLineNumber() + ") ";
            }
        }

        // A non-empty explicit tag replaces the derived one, but location is still taken from the
        // stack.
        if (!TextUtils.isEmpty(tag)) {
            info.tag = tag;
        }

        return info;
    }

    private static void log(int level, Throwable e, String tag, String msg, Object... args) {
        // Nothing is logged when there is neither a message nor a throwable; a throwable alone
        // logs with an empty message.
        if (TextUtils.isEmpty(msg) && null == e) {
            return;
        }

        CallerInfo info = null;
        String builder = null;

        if (debugEnabled) {
            info = buildCallerInfo(tag);
            builder = TextUtils.isEmpty(msg) ? "" : String.format(msg, args);

            StringBuffer logBuffer = new StringBuffer();
            logBuffer.append(info.tag).append(" ").append(builder).append(" ").append(info.location);
            String logString = logBuffer.toString();

            if (!TextUtils.isEmpty(logString)) {
                // Only these five levels reach Log, and the throwable is passed only for WARN and
                // ERROR.
                switch (level) {
                    case Log.VERBOSE:
                        Log.v(logTag, logString);
                        break;

                    case Log.DEBUG:
                        Log.d(logTag, logString);
                        break;

                    case Log.INFO:
                        Log.i(logTag, logString);
                        break;

                    case Log.WARN:
                        Log.w(logTag, logString, e);
                        break;

                    case Log.ERROR:
                        Log.e(logTag, logString, e);
                        break;

                    default:
                        // todo: 请确保上面的case枚举了level的所有取值，并将这个default分支去掉
                        break;
                }
            }
        }

        if (switchEnabled) {
            if (null == info) {
                info = buildCallerInfo(tag);
            }

            if (null == builder) {
                builder = TextUtils.isEmpty(msg) ? "" : String.format(msg, args);
            }

            // The Logger sink receives INFO, WARN and ERROR only; VERBOSE and DEBUG go to
            // Android's Log alone.
            switch (level) {
                case Log.INFO:
                    logger.info("%s %s %s", info.tag, builder, info.location);
                    break;

                case Log.WARN:
                    if (null == e) {
                        logger.warn("%s %s %s", info.tag, builder, info.location);
                    } else {
                        logger.warn(String.format("%s %s %s", info.tag, builder, info.location), e);
                    }
                    break;

                case Log.ERROR:
                    if (null == e) {
                        logger.error("%s %s %s", info.tag, builder, info.location);
                    } else {
                        logger.error(String.format("%s %s %s", info.tag, builder, info.location), e);
                    }
                    break;

                default:
                    // todo: 请确保上面的case枚举了level的所有取值，并将这个default分支去掉
                    break;
            }
        }
    }

    public static void v(String tag, String msg, Object... args) {
        log(Log.VERBOSE, null, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, null, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, null, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, null, tag, msg, args);
    }

    /**
     * Logs just the throwable: msg is null and args is empty, so the line carries only the tag and
     * the location.
     */
    public static void w(String tag, Throwable e) {
        log(Log.WARN, e, tag, null);
    }

    public static void w(Throwable e) {
        log(Log.WARN, e, null, null);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, null, tag, msg, args);
    }

    public static void e(String tag, Throwable e) {
        log(Log.ERROR, e, tag, null);
    }

    public static void e(Throwable e) {
        log(Log.ERROR, e, null, null);
    }

    private static class CallerInfo {
        private String tag = "";
        private String location = "";
    }
}
