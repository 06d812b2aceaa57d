/*
 * Adapts the bridge's synchronous execute into a callback form: automatic JS callback is switched
 * off, and subclasses answer later through the wrapper passed to them while the synchronous result
 * is null.
 */
package com.didi.sdk.sidebar.web.function;

import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.jsbridge.JsCallbackWraper;

import org.json.JSONObject;

/**
 * 异步返回执行结果的方法
 */
public abstract class AsyncFunction extends JavascriptBridge.Function {
    public AsyncFunction() {
        setAutoCallbackJs(false);
    }

    @Override
    public JSONObject execute(JSONObject jsonObject) {
        execute(jsonObject, getJsCallback());
        return null;
    }

    public abstract void execute(JSONObject jsonObject, JsCallbackWraper callback);

}
