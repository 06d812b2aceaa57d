/*
 * Mutable public settings for retry delay, retry count and map auto-recenter delay.
 */
package com.didi.common.navigation.data;

public class DidiConfig {
    public int reTryDelayTime    = 5000; //重试时间间隔
    public int mapRecoverAfterTouch = 5000; //地图自动回正时间
    public int retryCount = 10; //重试次数
    public DidiConfig() {}
}
