package net.alletec;

/**
 * Who the reports come from; no reports are sent while appId is empty. forceReport sends every
 * report, sampled or not.
 */
public final class ReportConfig {
    public static volatile String appId = "";
    public static volatile String appVersion = "";
    public static volatile String sdkVersion = "";
    public static volatile String deviceId = "";
    public static volatile String channel = "";
    public static volatile boolean forceReport;

    private ReportConfig() {
    }

    public static boolean isForceReport() {
        return forceReport;
    }
}
