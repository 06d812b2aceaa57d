package com.didi.unifiedPay.sdk.internal;

import com.didi.unifiedPay.sdk.net.Error;

/**
 * The answer of a pay server request, on the UI thread.
 */
public interface PayServiceCallback<T> {
    void onSuccess(T t);

    void onFail(Error error);
}
