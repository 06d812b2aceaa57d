package com.didi.sdk.store;

/**
 * Answer of a store's fetch: the value, or an error code.
 */
public interface FetchCallback<T> {
    void onSuccess(T value);

    void onFail(int errorCode);
}
