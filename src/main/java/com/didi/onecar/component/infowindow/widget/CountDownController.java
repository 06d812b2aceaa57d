package com.didi.onecar.component.infowindow.widget;

import com.didi.onecar.component.infowindow.callback.CountDownCallback;

/**
 * Countdown measured in whole seconds. init must be called before start or stop.
 */
public interface CountDownController {
    /**
     * 根据给定的参数，初始化计时器
     * @param countDownTotal 总时间（秒）
     * @param currentSeconds 剩余时间（秒）
     * @param countDownInterval 步进（秒）
     * @param listener 回调
     */
    void init(int countDownTotal, int currentSeconds, int countDownInterval, CountDownCallback listener);

    /**
     * 开始倒计时
     */
    void start();

    /**
     * 停止倒计时
     * @param callback 是否回调结束
     */
    void stop(boolean callback);
}
