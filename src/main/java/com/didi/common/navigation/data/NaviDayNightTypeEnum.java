/*
 * Three day/night choices for the navigation map: automatic, day or night.
 */
package com.didi.common.navigation.data;

/**
 * 导航底图的昼夜模式
 */
public enum NaviDayNightTypeEnum {
    AUTO,
    DAY,
    NIGHT
}
