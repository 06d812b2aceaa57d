package com.didi.common.sensor;

/**
 * 手机朝向变化的回调，角度单位为度
 */
public interface OrientationListener {

    /**
     * @param azimuth 方位角，0 为正北，顺时针 0-360
     * @param pitch   俯仰角
     * @param roll    横滚角
     */
    void onOrientationChanged(float azimuth, float pitch, float roll);
}
