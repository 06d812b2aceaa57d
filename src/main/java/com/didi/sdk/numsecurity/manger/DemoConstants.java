/*
 * Three negative int error codes: BASE is the lowest, and the other two sit one and two above it.
 */
package com.didi.sdk.numsecurity.manger;

/**
 * demo 错误对应表
 */
public class DemoConstants {

    public static final int DEMO_ERROR_NULL_POINTER = -99999998;

    public static final int DEMO_ERROR_BASE = -99999999;

    public static final int DEMO_ERROR_ROOM_NOT_EXIST = -99999997;
}
