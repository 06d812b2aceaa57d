/*
 * Single-method callback that reports a personalized-route request outcome as a code and a
 * message.
 */
package com.didi.map.google.proto;

/**
 * 个性化路线请求结果的回调：retCode 为 0 时成功
 */
public interface DidiRoutePersonalCallback {

    void onRoutePersonalResult(int retCode, String msg);
}
