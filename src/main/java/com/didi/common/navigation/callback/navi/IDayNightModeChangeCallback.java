package com.didi.common.navigation.callback.navi;

/**
 * 导航昼夜模式切换的回调；本构建的厂商不回调它
 */
public interface IDayNightModeChangeCallback {
}
