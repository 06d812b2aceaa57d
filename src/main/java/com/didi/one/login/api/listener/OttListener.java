/*
 * Callback pair reporting either a typed result or a failure.
 */
package com.didi.one.login.api.listener;

public interface OttListener<T> {

    void onSuccess(T t);

    void onFail(Throwable e);
}
