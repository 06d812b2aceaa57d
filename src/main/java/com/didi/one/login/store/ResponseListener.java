/*
 * Callback pair through which a request reports a typed result or a failure.
 */
package com.didi.one.login.store;

public interface ResponseListener<T> {
    /**
     * 回调成功
     */
    void onSuccess(T result);

    /**
     * 回调失败或异常
     */
    void onFail(Throwable throwable);
}
