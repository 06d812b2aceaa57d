/*
 * Reports the result of a personalized route request as a code and a message.
 */
package com.didi.common.navigation.callback.sctx;

/**
 * 个性化路线请求结果的回调
 */
public interface IRoutePersonalCallback {

    void onRoutePersonalResult(int retCode, String msg);
}
