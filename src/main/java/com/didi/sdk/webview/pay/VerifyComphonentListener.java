package com.didi.sdk.webview.pay;

import android.support.v4.app.FragmentActivity;

import com.didi.sdk.webview.jsbridge.JsCallbackWraper;

/**
 * Opens the payment verification a page asks for (FuncVerifyComponent) and answers the page
 * through the callback.
 */
public interface VerifyComphonentListener {
    void verify(FragmentActivity activity, String productLine, JsCallbackWraper callback);
}
