/*
 * Logging helpers. d writes to Android's Log only when debug holds. fi also sends the message to
 * the car_log logger, tagged with the caller's class, method, file and line taken from the current
 * stack trace.
 */
package com.didi.unifiedPay.util;

import android.util.Log;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.TextUtil;

public class LogUtil {

    public static final boolean debug = "debug".equals("release");

    private static String loggerName = "car_log";

    public static void d(String tag, String content) {
        if (debug) {
            Log.d(tag, content);
        }
    }

    public static void fi(String tag, String content) {
        Logger car_log = LoggerFactory.getLogger(loggerName);
        // Reads frame index 4, so adding a call layer between the caller and here changes which
        // frame is read.
        CallerInfo callerInfo = getCallerInfo(4);
        d(tag, content);
        car_log.info("%s %s %s", new Object[] { callerInfo.tag,
                content, callerInfo.location });
    }

    private static CallerInfo getCallerInfo(int deep) {
        CallerInfo callerInfo = new CallerInfo();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements != null && stackTraceElements.length > deep) {
            StackTraceElement stackTraceElement = stackTraceElements[deep];
            String className = stackTraceElement.getClassName();
            if (!TextUtil.isEmpty(className)) {
                callerInfo.tag = ((className.substring(className.lastIndexOf(".") + 1,
                        className.length())) + "|" + stackTraceElement.getMethodName());
                callerInfo.location =
                        (" (" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ") ");
            }
        } else callerInfo.tag = loggerName;
        return callerInfo;
    }

    private static class CallerInfo {
        private String tag = "";
        private String location = "";
    }
}
