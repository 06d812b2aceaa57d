/*
 * Seven navigation choices, each named by vendor, then NATIVE or THIRD.
 */
package com.didi.common.navigation.data;

/**
 * 司机端使用的导航引擎：NATIVE 为内置导航，THIRD 为跳转第三方导航应用
 */
public enum DriverNavType {
    AMAP_NATIVE,
    AMAP_THIRD,
    BAIDU_THIRD,
    SOSO_NATIVE,
    SOSO_THIRD,
    GOOGLE_NATIVE,
    GOOGLE_THIRD
}
