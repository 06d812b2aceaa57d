/*
 * Stand-in for the settings of the socket traffic monitor (part of the Omega monitoring SDK, a
 * tracking service that is not rebuilt): plain values with their defaults.
 */
package com.didichuxing.ditest.agent.android.socketanalysis.config;

public class SocketConfig {

    public static final int DEFAULT_MAX_UPLOAD_LIMIT_PER_DAY = 10;
    public static final long DEFAULT_UPLOAD_INTERVAL = 60 * 60 * 1000L;
    public static final long DEFAULT_FILE_EXPIRATION_TIME = 24 * 60 * 60 * 1000L;
    public static final long DEFAULT_WRITE_DISK_INTERVAL = 60 * 1000L;

    public static volatile boolean SWITCH_SOCKET_TRANSACTION_STAT = false;
    public static volatile boolean SWITCH_SOCKET_CONNECTION_STAT = false;
    public static volatile int MAX_UPLOAD_LIMIT_PER_DAY = DEFAULT_MAX_UPLOAD_LIMIT_PER_DAY;
    public static volatile long UPLOAD_INTERVAL = DEFAULT_UPLOAD_INTERVAL;
    public static volatile long FILE_EXPIRATION_TIME = DEFAULT_FILE_EXPIRATION_TIME;
    public static volatile boolean SOCKET_DISK_CACHE = true;
    public static volatile long WRITE_DISK_INTERVAL = DEFAULT_WRITE_DISK_INTERVAL;
}
