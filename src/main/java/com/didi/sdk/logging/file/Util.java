/*
 * Helpers for locating log files and reading network state. Normal-mode names are logback-, a
 * yyyy-MM-dd day and a counter, kept in the app's files/log directory; the regex builders and
 * counter extraction let the rolling policies find the highest counter already on disk.
 */
package com.didi.sdk.logging.file;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.didichuxing.foundation.util.ProcessUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    public static final String DAILY_DATE_PATTERN = "yyyy-MM-dd";
    public static final String DAILY_DATE_PATTERN_NO_UNDERLINE = "yyyyMMdd";

    /**
     * These shared formatters cache per millisecond and lock internally, so concurrent callers can
     * use them.
     */
    private final static CachingDateFormatter dailyFormatter = new CachingDateFormatter(DAILY_DATE_PATTERN);
    private final static CachingDateFormatter compactFormatter = new CachingDateFormatter(DAILY_DATE_PATTERN_NO_UNDERLINE);

    public static String getLogFilePath(Date date, int counter) {
        return getLogFileDirectory().getAbsolutePath() + "/" + convertToFileName(date, counter);
    }

    public static File getLogFileDirectory() {
        // Resolves to <data dir>/data/<package>/files/log/ and creates it if absent; a mkdirs
        // failure is not reported and the File is returned anyway.
        String logPath = getPackageDataDir(ProcessUtil.getPackageName())+"/log/";
        File dirFile = new File(logPath);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }

        return dirFile;
    }

    public static String toRegexForFixedDate(Date date) {
        return toRegexForFixedDate(date, FileLoggerInit.MODE_NORMAL);
    }

    public static String toRegexForFixedDate(Date date, @FileLoggerInit.LoggerMode int mode) {
        String regex = "";
        switch (mode) {
            case FileLoggerInit.MODE_NORMAL:
                // Group 1 captures the 1 to 3 digit counter that extractCounter reads; the upload
                // pattern instead matches names starting with + and ending in _ plus a yyyyMMdd
                // day and .txt.
                regex = "logback-" + dailyFormatter.format(date.getTime()) + "(\\d{1,3}).log";
                break;
            case FileLoggerInit.MODE_UPLOAD:
                regex = "^\\+[\\w: ]{1,}_" + compactFormatter.format(date.getTime()) + ".txt$";
                break;
        }
        return regex;
    }

    public static String convertToFileName(Date date, int counter) {
        // The counter follows the day with no separator, so counter 12 gives logback-<day>12.log,
        // which the normal regex splits back.
        return "logback-" + dailyFormatter.format(date.getTime()) + counter + ".log";
    }

    private static String getPackageDataDir(String packagename) {
        return Environment.getDataDirectory().getAbsolutePath()+"/data/"+packagename+"/files";
    }

    public static File getAppRootDir(String packagename){
        String rootDir = Environment.getDataDirectory().getAbsolutePath();
        return new File(rootDir, "/data/"+packagename);
    }

    public static File[] filesInFolderMatchingStemRegex(File file, final String regex) {
        if (file == null) {
            return new File[0];
        }

        if (!file.exists() || !file.isDirectory()) {
            return new File[0];
        }

        // String.matches needs the whole name to match; listFiles can return null on an I/O error,
        // which callers check.
        return file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.matches(regex);
            }
        });
    }

    /**
     * 返回最大的counter个数.
     */
    public static int findHighestCounter(File[] matchingFileArray, String regex) {
        // Starts at Integer.MIN_VALUE, which is returned for an empty array; the policies only
        // call this with a non-empty one.
        int max = Integer.MIN_VALUE;
        for (File f : matchingFileArray) {
            int result = extractCounter(f, regex);
            if (max < result) {
                max = result;
            }
        }
        return max;
    }

    public static int extractCounter(File file, String regex) {
        Pattern p = Pattern.compile(regex);
        String stemOFileName = file.getName();

        Matcher matcher = p.matcher(stemOFileName);

        if (matcher.matches()) {
            String s = matcher.group(1);
            // Parses the digits in group 1, e.g. 7 from a name ending in 7.log; a name the regex
            // does not match throws IllegalStateException.
            return new Integer(s);
        }else {
            throw new java.lang.IllegalStateException("The regex [" + regex + "] should match ["+stemOFileName+"]");
        }

    }

    private Util() {
    }

    public static boolean isNetworkAvailable(Application app) {
        final ConnectivityManager connMgr = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        } else {
            final NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }

    public static String getNetworkType(Application app) {
        final ConnectivityManager connMgr = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return "NONE";
        } else {
            final NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            // Returns the active network's type name upper-cased, such as WIFI or MOBILE, or NONE
            // when there is no manager or no connected network.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected() ?
                    activeNetworkInfo.getTypeName().toUpperCase() : "NONE";
        }
    }

}
