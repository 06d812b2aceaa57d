/*
 * Stand-in for part of the Omega analytics SDK (monitoring on the device); nothing leaves the
 * machine.
 * Limits of the leak watcher.
 */
package com.didichuxing.omega.sdk.leak;

public class LeakCollector {
    public static int MAX_WATCH_TIME = 10000;
    public static int WAIT_GC_SLEEP_TIME = 100;
    public static int MAX_GC_TIMES = 3;
    public static int MAX_UPPER_COUNT_BY_DAY = 10;
}
