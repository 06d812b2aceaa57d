/*
 * Bridge handler for the driver-auth-finished call. It ignores its input and returns null, which
 * BaseFunction's execute passes straight back.
 */
package com.didi.sdk.sidebar.web.function.account;

import com.didi.sdk.sidebar.web.function.BaseFunction;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class CallbackDriverAuthFinishedFunction extends BaseFunction {
    public CallbackDriverAuthFinishedFunction(WebActivity activity, JavascriptBridge jsBridge) {
        super(activity, jsBridge);
    }

    @Override
    public JSONObject handle(JSONObject jsonObject) {
        return null;
    }
}
