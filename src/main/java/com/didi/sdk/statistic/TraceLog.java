/*
 * Deprecated trace-log helper that keeps the application context set by init and offers static
 * helpers to zip the log directory, filter text and stamp times; createZipFile calls saveLog first
 * so pending entries reach disk before zipping.
 */
package com.didi.sdk.statistic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.didi.sdk.util.FileUtil;
import com.didi.sdk.util.TextUtil;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class TraceLog {

    /**
     * Stays null until init is called.
     */
    private static Context appContext = null;

    public static void init(Context applicationContext) {
        appContext = applicationContext;
    }

    public static String addLog(String logname, String... args) {
        return "";
    }

    public static String addLogWithTab(String tab, String... args) {
        return "";
    }

    public static String addLogByCustom(String method, String error) {
        return "";
    }

    public static void upload(Context context) {
    }

    public static void saveLog() {
    }

    /**
     * 创建zip文件
     */
    private static File createZipFile() {
        saveLog();
        String zipFileName = getLogDir() + File.separator + "traceLog.zip";
        String zipFile = FileUtil.zipFile(getZipSourceDir(), zipFileName);
        // FileUtil.zipFile signals failure with an empty path, which becomes a null return here.
        if (TextUtil.isEmpty(zipFile)) {
            return null;
        } else {
            return new File(zipFile);
        }
    }

    private static void prepareLogDir(Context context) {
    }

    /**
     * 发送日志
     */
    private static void sendLog(Context context, final File logFile, String phoneNum, String token, String
            oType, String userType) {
    }

    private static boolean isSafeText(String content) {
        // indexOf <= -1 means not found, so text passes only when it is non-empty and contains
        // neither "&#" nor "http:/"; "a&#b", for instance, fails.
        return !TextUtil.isEmpty(content) && content.indexOf("&#") <= -1 && content.indexOf("http:/") <= -1;
    }

    private static String getAppLogDir() {
        return "";
    }

    private static String getLogDir() {
        return "";
    }

    private static String getZipSourceDir() {
        return "";
    }

    private static String getCacheDir() {
        return "";
    }

    private static String normalizeLog(String log) {
        return log;
    }

    @SuppressLint("SimpleDateFormat")
    private static String getTimestamp() {
        // A fresh formatter is built per call because SimpleDateFormat is not thread-safe; the
        // pattern yields a 14-digit stamp without separators in the default time zone.
        Format formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date());
    }

    public static void clear() {
    }

    private static void recordLog(String log) {
    }
}
