/*
 * Stand-in for the DiDi APM network monitor (part of the Omega monitoring SDK, a tracking service
 * that is not rebuilt): the settings are kept as plain values; nothing is collected or sent.
 */
package com.didichuxing.ditest.agent.android;

import java.util.LinkedHashSet;
import java.util.Set;

public class DiDiApm {

    private static boolean netEventLogEnabled;
    private static boolean allNetUploadEnable;
    private static final Set<String> UPLOAD_URL_WHITE_LIST = new LinkedHashSet<String>();
    private static int maxDiagPerDay;
    private static long overRequestTime;
    private static long maxNetEventUploadNum;
    private static long netEventLogUploadInterval;
    private static long allNetUploadLimit;
    private static double exceptionCollectRate;

    public static synchronized void setNetEventLogEnabled(boolean enabled) {
        netEventLogEnabled = enabled;
    }

    public static synchronized void setAllNetUploadEnable(boolean enable) {
        allNetUploadEnable = enable;
    }

    public static synchronized void addUploadUrlWhiteList(String urlPath) {
        UPLOAD_URL_WHITE_LIST.add(urlPath);
    }

    public static synchronized void setMaxDiagPerDay(int max) {
        maxDiagPerDay = max;
    }

    public static synchronized void setOverRequestTime(long time) {
        overRequestTime = time;
    }

    public static synchronized void setMaxNetEventUploadNum(long max) {
        maxNetEventUploadNum = max;
    }

    public static synchronized void setNetEventLogUploadInterval(long interval) {
        netEventLogUploadInterval = interval;
    }

    public static synchronized void setAllNetUploadLimit(long limit) {
        allNetUploadLimit = limit;
    }

    public static synchronized void setExceptionCollectRate(double rate) {
        exceptionCollectRate = rate;
    }
}
