/*
 * Writes log lines to android.util.Log through one private writer. Each public method only fixes a
 * priority (VERBOSE, DEBUG, INFO, WARN or ERROR) and either uses the default tag "OneCar" or
 * passes the caller's tag. The many names at the same priority behave the same, so choosing
 * between them changes nothing in the output.
 */
package com.didi.onecar.util;

import android.util.Log;

/**
 * The components' log, to android.util.Log under the tag "OneCar" or the one given.
 */
public class Logger2 {

    private static final String TAG = "OneCar";

    private static void write(int priority, String tag, String msg) {
        // A null tag falls back to the default tag and a null message becomes the text "null", so
        // Log.println gets neither as null. A call such as debug(null, "x") therefore logs under
        // "OneCar".
        Log.println(priority, tag != null ? tag : TAG, msg != null ? msg : "null");
    }

    public static void log(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logMessage(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    /**
     * logDetail, logTrace and trace are the only methods writing at VERBOSE, always under the
     * default tag.
     */
    public static void logDetail(String msg) {
        write(Log.VERBOSE, TAG, msg);
    }

    public static void logTrace(String msg) {
        write(Log.VERBOSE, TAG, msg);
    }

    public static void trace(String msg) {
        write(Log.VERBOSE, TAG, msg);
    }

    public static void print(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void print(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void printTagged(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    /**
     * The three info methods write at INFO; only info(tag, msg) takes a caller's tag.
     */
    public static void info(String msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(String msg) {
        write(Log.INFO, TAG, msg);
    }

    /**
     * warn is the only WARN-level method, and it has no tag variant.
     */
    public static void warn(String msg) {
        write(Log.WARN, TAG, msg);
    }

    /**
     * e, error and logError write at ERROR; their two-argument forms take the tag first.
     */
    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }
}
