package com.didichuxing.bigdata.dp.locsdk.trace.data;

/**
 * Byte and int fields print as plain numbers in the head string.
 */
public class Status {
    byte wifiPerm;
    byte wifiState;
    byte gpsState;
    int locPerm;
    int networkMode;
}
