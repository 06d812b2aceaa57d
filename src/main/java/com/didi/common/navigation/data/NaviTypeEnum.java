/*
 * Navigation mode: real driving or a simulated run.
 */
package com.didi.common.navigation.data;

/**
 * 导航方式：真实导航或模拟导航
 */
public enum NaviTypeEnum {
    REAL,
    SIMULATE
}
