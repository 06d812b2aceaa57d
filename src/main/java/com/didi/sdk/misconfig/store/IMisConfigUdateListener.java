/*
 * Argument-less callback; listeners must read any updated configuration themselves.
 */
package com.didi.sdk.misconfig.store;

/**
 * Mis配置拉去更新完成开始分发回调
 */
public interface IMisConfigUdateListener {

    void onMisConfigUpdate();

}
