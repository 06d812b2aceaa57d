package com.didi.common.navigation.callback.navi;

/**
 * 导航语音播报的回调；本构建的厂商不回调它
 */
public interface ITtsListener {
}
