/*
 * Forwards a bridge call to the host's Callback along with the JS callback wrapper, so the host
 * can answer the page later through that wrapper. Auto callback is turned off in the constructor
 * and execute returns null, leaving the reply to whoever holds the wrapper.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.jsbridge.JsCallbackWraper;

import org.json.JSONObject;

/**
 * 触发入口事件
 */
public class FuncInvokeEntrance extends JavascriptBridge.Function {
    private Callback callback;
    public interface Callback {
        void invokeEntrance(JsCallbackWraper jsCallbackWraper);
    }

    public FuncInvokeEntrance(Callback callback) {
        this.callback = callback;
        this.setAutoCallbackJs(false);
    }

    @Override
    public JSONObject execute(JSONObject paramsJSON) {
        if (this.callback != null) {
            this.callback.invokeEntrance(this.getJsCallback());
        }
        return null;
    }
}
