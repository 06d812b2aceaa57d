package com.didichuxing.bigdata.dp.locsdk.trace.data;

/**
 * Device fields copied by TraceData into the head string; unset ones print as null.
 */
public class SysInfo {
    String osType;
    String osVersion;
    String brand;
    String model;
}
