/*
 * Holds the per-business settings for car sliding: the polling interval, the icon sources, fade
 * and angle options, sliding duration and the render strategy. The strategy defaults to sliding,
 * and adjustForDevice switches it to skipping on devices that LowDeviceUtils reports as low-end.
 */
package com.didi.onecar.component.carsliding.config;

import android.content.Context;

import com.garmetro.guarana.utils.LowDeviceUtils;

/**
 * <p> Description: 车辆轮询配置类
 */

public class CarSlidingConfig {
    // 唤醒目标间隔时间
    public long wakeIntervalMs;
    // 图标资源,本地的兜底
    public int iconResId;
    // 图标url
    public String iconUrl;
    // 是否支持角度渲染
    public boolean angleSensitive;
    // 消失渐变支持
    public boolean fadeOutEnabled = true;
    // 出现渐变支持
    public boolean fadeInEnabled = true;
    /**
     * Passed to each render as the sliding duration; left at 0 unless the business sets it.
     */
    public long slidingTimeMillis;
    // 绘制策略
    public int renderStrategy;

    /**
     * Render strategy codes; any value other than RENDER_SLIDE is rendered as a skip.
     */
    public static final int RENDER_SKIP = 1;
    public static final int RENDER_SLIDE = 2;

    public CarSlidingConfig() {
        renderStrategy = RENDER_SLIDE;
        fadeInEnabled = true;
        fadeOutEnabled = true;
    }

    /**
     * 根据手机配置设置参数
     */
    public void adjustForDevice(Context context) {
        // The check is made on every call, so calling it again overwrites any strategy that was
        // set by hand.
        if (LowDeviceUtils.isLowDevice(context)) {
            this.renderStrategy = RENDER_SKIP;
        } else {
            this.renderStrategy = RENDER_SLIDE;
        }

    }


}
