/*
 * Writes messages to Logcat and, when a base file name is set, appends them with a timestamp to
 * one of two alternating log files. The one-argument logX methods build a tag from the configured
 * tag plus the caller's file and line, then delegate to the two-argument forms. Those filter by
 * level and call writeToFile. All settings are static fields shared by every caller, with no
 * synchronization around them or around the file rotation.
 */
package com.didi.speechmic.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MicLogger {

    private static final String DEFAULT_TAG = "Speech";

    private static final String LOG_EXTENSION = ".log";
    private static final String BACKUP_SUFFIX = "_1";

    private static String logTag = DEFAULT_TAG;
    /**
     * Compared against the android.util.Log priority constants, where 3 is DEBUG. A lower value
     * lets more levels through.
     */
    private static int logLevel = 3; //Log.DEBUG
    private static String logFile = null;
    /**
     * File size at which writeToFile switches to the other file; 2 means 2097152 bytes.
     */
    private static int maxFileSizeMb = 2; // 2MB

    /**
     * Selects the file being written: false means logFile + ".log", true means logFile + "_1.log".
     */
    private static boolean useBackupFile = false;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogTag(String tag) {
        logTag = tag;
    }

    public static void setLogFile(String file) {
        logFile = file;
    }

    public static void setLogFileMaxSizeInMegabyte(int size) {
        maxFileSizeMb = size;
    }

    public static void logV(String msg) {
        // Must call callerLocation directly from here, because that method reads a fixed stack
        // depth.
        logV(logTag + "|" + callerLocation(), msg);
    }

    public static void logD(String msg) {
        logD(logTag + "|" + callerLocation(), msg);
    }

    public static void logI(String msg) {
        logI(logTag + "|" + callerLocation(), msg);
    }

    public static void logW(String msg) {
        logW(logTag + "|" + callerLocation(), msg);
    }

    public static void logE(String msg) {
        logE(logTag + "|" + callerLocation(), msg);
    }

    public static void logV(String tag, String msg) {
        // A message passes if its level is at or above logLevel, or if Android reports logTag (not
        // the tag argument) as loggable at DEBUG. That lets a system log property enable every
        // level regardless of logLevel.
        if (logLevel <= Log.VERBOSE || (Log.isLoggable(logTag, Log.DEBUG))) {
            Log.v(tag, msg);
            writeToFile(tag + "\t" + msg);
        }
    }

    public static void logD(String tag, String msg) {
        if (logLevel <= Log.DEBUG || (Log.isLoggable(logTag, Log.DEBUG))) {
            Log.d(tag, msg);
            writeToFile(tag + "\t" + msg);
        }
    }

    public static void logI(String tag, String msg) {
        if (logLevel <= Log.INFO || (Log.isLoggable(logTag, Log.DEBUG))) {
            Log.i(tag, msg);
            writeToFile(tag + "\t" + msg);
        }
    }

    public static void logW(String tag, String msg) {
        if (logLevel <= Log.WARN || (Log.isLoggable(logTag, Log.DEBUG))) {
            Log.w(tag, msg);
            writeToFile(tag + "\t" + msg);
        }
    }

    public static void logE(String tag, String msg) {
        if (logLevel <= Log.ERROR || (Log.isLoggable(logTag, Log.DEBUG))) {
            Log.e(tag, msg);
            writeToFile(tag + "\t" + msg);
        }
    }

    /**
     * Nothing is written while logFile is null. When the current file reaches the limit, the flag
     * flips and the other file is truncated to empty before the append. For base name mic, writes
     * alternate between mic.log and mic_1.log, so at most about two files' worth is kept. Open and
     * write failures are swallowed, so logging never throws to the caller.
     */
    private static void writeToFile(String msg) {
        if (logFile != null) {
            String fName = logFile + (useBackupFile ? BACKUP_SUFFIX : "") + LOG_EXTENSION;
            File file = new File(fName);
            if (file.length() >= (maxFileSizeMb * 1024 * 1024)) {
                PrintWriter pw = null;
                try {
                    useBackupFile = !useBackupFile;
                    fName = logFile + (useBackupFile ? BACKUP_SUFFIX : "") + LOG_EXTENSION;
                    pw = new PrintWriter(fName);
                    pw.print("");
                } catch (FileNotFoundException e) {
                } finally {
                    if (pw != null) {
                        pw.close();
                    }
                }
            }
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(logFile + (useBackupFile ? BACKUP_SUFFIX : "") + LOG_EXTENSION, true));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS", Locale.US);
                bufferedWriter.append(sdf.format(new Date()) + "\t" + msg + "\n");
            } catch (IOException e) {
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 调用 logX(String) 的代码所在的文件名和行号
    private static String callerLocation() {
        // Index 4 skips the runtime's own stack-trace frames, this method and the one-argument
        // logX, landing on their caller. Reaching this from any other depth reports the wrong
        // location.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements[4].getFileName() + ":" +
                stackTraceElements[4].getLineNumber();
    }
}
