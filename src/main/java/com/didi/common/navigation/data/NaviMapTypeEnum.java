/*
 * Two map orientations during navigation: heading up or north up.
 */
package com.didi.common.navigation.data;

/**
 * 导航时地图的朝向：车头朝上或正北朝上
 */
public enum NaviMapTypeEnum {
    HEAD_UP,
    NORTH_UP
}
