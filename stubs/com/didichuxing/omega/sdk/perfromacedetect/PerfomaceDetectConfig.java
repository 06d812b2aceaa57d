/*
 * Stand-in for part of the Omega analytics SDK (monitoring on the device); nothing leaves the
 * machine.
 * Settings of the performance monitor.
 */
package com.didichuxing.omega.sdk.perfromacedetect;

public class PerfomaceDetectConfig {
    public static final long DEFAULT_DETECT_INTERVAL = 60L * 1000;
    public static final int DEFAULT_MAX_CPU_USAGE = 80;
    public static final int DEFAULT_MAX_MEM_USAGE = 80;
    public static final int DEFAULT_CPU_OVERLOAD_COUNT = 3;

    public long trackInterval = DEFAULT_DETECT_INTERVAL;
    public boolean cpuMonitorEnable;
    public boolean memMonitorEnable;
    public int maxCpuUsage = DEFAULT_MAX_CPU_USAGE;
    public int maxMemUsage = DEFAULT_MAX_MEM_USAGE;
    public int cpuOverloadCount = DEFAULT_CPU_OVERLOAD_COUNT;
}
