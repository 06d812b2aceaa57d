package com.didi.map.google;

/**
 * 导航 SDK 的日志出口
 */
public interface NavLogger {

    void onLog(int type, String log);
}
