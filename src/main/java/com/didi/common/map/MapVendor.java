package com.didi.common.map;

/**
 * 地图厂商。本构建只带 GOOGLE 的适配层（adapter.googlemapadapter），
 * 其他厂商的 MapView 不会就绪。
 */
public enum MapVendor {
    TENCENT,
    GOOGLE,
    DIDI,
    AMAP,
    NUTITEQ
}
