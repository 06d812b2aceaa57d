package com.didi.common.navigation.callback.navi;

/**
 * 导航定位变化的回调；本构建的厂商不回调它
 */
public interface ILocationChangedListener {
}
