package com.didi.sdk.sidebar.util;

/**
 * Time values the side bar's requests carry.
 */
public class TimeUtils {

    /**
     * The current time in milliseconds since the epoch (the "timestamp" of a signed request).
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }
}
