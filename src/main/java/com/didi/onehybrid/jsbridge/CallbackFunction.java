package com.didi.onehybrid.jsbridge;

/**
 * Answer to one bridge call: the arguments go back to the page that made the call.
 */
public interface CallbackFunction {

    void onCallBack(Object... args);
}
