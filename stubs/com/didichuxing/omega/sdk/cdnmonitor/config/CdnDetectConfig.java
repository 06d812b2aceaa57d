/*
 * Stand-in for part of the Omega analytics SDK (monitoring on the device); nothing leaves the
 * machine.
 * Settings of the CDN monitor, written by OmegaActivator.
 */
package com.didichuxing.omega.sdk.cdnmonitor.config;

public class CdnDetectConfig {
    public static final long DEFAULT_CND_DETECT_INTERVAL = 24L * 60 * 60 * 1000;
    public static final int DEFAULT_MAX_CDN_DETECT_COUNT_PER_DAY = 1;
    public static final int DEFAULT_SAMPLE_COUNT_CDN_DETECT = 3;

    public static boolean SWITCH_CDN_MONITOR = false;
    public static long cdnDetectInterval = DEFAULT_CND_DETECT_INTERVAL;
    public static int maxCdnDetectCount = DEFAULT_MAX_CDN_DETECT_COUNT_PER_DAY;
    public static int sampleCountCdnDetect = DEFAULT_SAMPLE_COUNT_CDN_DETECT;
    public static boolean detectCdnOnlyFirstStartPerDay = true;
}
