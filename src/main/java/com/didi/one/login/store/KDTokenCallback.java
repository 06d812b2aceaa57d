/*
 * Generic result callback: onSuccess carries a T, onFail carries a message.
 */
package com.didi.one.login.store;

public interface KDTokenCallback<T>{

    void onSuccess(T t);

    void onFail(String msg);
}
