/*
 * Result of further authentication: success, or failure with code and message.
 */
package com.didi.one.login.store;

public interface FurthAuthCallback {

    void onSuccess();

    void onFailed(int code, String msg);
}
