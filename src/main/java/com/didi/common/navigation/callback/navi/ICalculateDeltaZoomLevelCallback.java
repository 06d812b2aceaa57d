package com.didi.common.navigation.callback.navi;

/**
 * 计算缩放级别差值的结果回调；本构建的厂商不回调它
 */
public interface ICalculateDeltaZoomLevelCallback {
}
