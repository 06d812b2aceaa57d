package com.didi.common.navigation.callback.sctx;

/**
 * 路线途经点信息的回调；本构建的厂商不回调它
 */
public interface ISctxRoutePassPointInfoCallback {
}
