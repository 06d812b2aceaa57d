package com.didichuxing.bigdata.dp.locsdk.trace.data;

/**
 * Plain holder whose fields TraceData writes into the head string; unset strings print as null.
 */
public class AppInfo {
    String sdkVersion;
    String appId;
    String appVersion;
    long startTime;
    String listenersInfo;
}
