package com.didi.common.navigation.callback.navi;

/**
 * 导航超速提醒的回调；本构建的厂商不回调它
 */
public interface IOverSpeedListener {
}
