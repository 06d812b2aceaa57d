/*
 * Base for bridge handlers tied to one WebActivity and bridge. The final execute forwards every
 * call to handle, so subclasses override handle, and its result is what execute returns.
 */
package com.didi.sdk.sidebar.web.function;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public abstract class BaseFunction extends JavascriptBridge.Function {

    protected WebActivity mActivity;
    protected JavascriptBridge mJsBridge;

    public BaseFunction(WebActivity activity, JavascriptBridge jsBridge) {
        this.mActivity = activity;
        this.mJsBridge = jsBridge;
    }

    @Override
    final public JSONObject execute(JSONObject jsonObject) {
        return handle(jsonObject);
    }

    public abstract JSONObject handle(JSONObject jsonObject);
}
