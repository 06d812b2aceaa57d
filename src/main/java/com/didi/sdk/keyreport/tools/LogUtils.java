/*
 * Wraps android.util.Log. Each level method formats its message with String.format and passes it,
 * with an optional throwable, to the matching Log call. It returns that call's result, or 0 when
 * the level is not loggable. isLoggable always returns true, so every message is written.
 */
package com.didi.sdk.keyreport.tools;

import android.util.Log;

import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;

/**
 * Log 工具
 */
public class LogUtils {

    /**
     * Shared tag that ApolloUtil and NetworkUtil import statically.
     */
    public static final String TAG = "ReportJoey";
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    /**
     * Gate checked by every level method; returning false would make them return 0 without
     * formatting.
     */
    public static boolean isLoggable(String tag, int level) {
        return true;
    }

    public static int v(String tag, String msg, Object... objs) {
        return !isLoggable(tag, VERBOSE) ? 0 : Log.v(tag, format(msg, objs));
    }

    public static int v(String tag, Throwable e, String msg, Object... objs) {
        return !isLoggable(tag, VERBOSE) ? 0 : Log.v(tag, format(msg, objs), e);
    }

    public static int d(String tag, String msg, Object... objs) {
        return !isLoggable(tag, DEBUG) ? 0 : Log.d(tag, format(msg, objs));
    }

    public static int d(String tag, Throwable e, String msg, Object... objs) {
        return !isLoggable(tag, DEBUG) ? 0 : Log.d(tag, format(msg, objs), e);
    }

    public static int i(String tag, String msg, Object... objs) {
        return !isLoggable(tag, INFO) ? 0 : Log.i(tag, format(msg, objs));
    }

    public static int i(String tag, Throwable e, String msg, Object... objs) {
        return !isLoggable(tag, INFO) ? 0 : Log.i(tag, format(msg, objs), e);
    }

    public static int w(String tag, String msg, Object... objs) {
        return !isLoggable(tag, WARN) ? 0 : Log.w(tag, format(msg, objs));
    }

    public static int w(String tag, Throwable e, String msg, Object... objs) {
        return !isLoggable(tag, WARN) ? 0 : Log.w(tag, format(msg, objs), e);
    }

    public static int e(String tag, String msg, Object... objs) {
        return !isLoggable(tag, ERROR) ? 0 : Log.e(tag, format(msg, objs));
    }

    public static int e(String tag, Throwable e, String msg, Object... objs) {
        return !isLoggable(tag, ERROR) ? 0 : Log.e(tag, format(msg, objs), e);
    }

    /**
     * Turns these two formatting failures into a fixed text instead of throwing, so a bad log call
     * does not break its caller. Other IllegalFormatException subtypes are not caught. For
     * example, format("n=%d") with no args gives the MissingFormatArgumentException text.
     */
    public static String format(String format, Object... args) {
        String result;
        try {
            result = String.format(format, args);
        } catch (MissingFormatArgumentException e) {
            result = "An error occurred when formatting log : MissingFormatArgumentException";
        } catch (UnknownFormatConversionException  e) {
            result = "An error occurred when formatting log : UnknownFormatConversionException";
        }
        return result;
    }
}
