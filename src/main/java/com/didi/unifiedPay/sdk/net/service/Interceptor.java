package com.didi.unifiedPay.sdk.net.service;

/**
 * Sees a request's parsed answer before the caller's callback, to keep the service's state.
 */
public interface Interceptor<T> {
    void onSuccess(T result);
}
