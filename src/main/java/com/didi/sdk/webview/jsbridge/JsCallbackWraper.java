/*
 * Wraps either the current JsCallback or the deprecated JsCallback behind one apply method, so
 * callers can send a JSON result back to JavaScript without knowing which kind they hold. Each
 * constructor sets only one of the two fields, and apply forwards to whichever one is non-null.
 */
package com.didi.sdk.webview.jsbridge;

import com.didi.hotpatch.Hack;

import org.json.JSONObject;

/**
 * 处理deperacted的Jscallback，以及使用新的JsCallback
 */
public class JsCallbackWraper {
    private JsCallback jsCallback;
    private com.didi.sdk.webview.jsbridge.deprecated.JsCallback deprecatedJsCallback;

    public JsCallbackWraper(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public JsCallbackWraper(com.didi.sdk.webview.jsbridge.deprecated.JsCallback jsCallback) {
        this.deprecatedJsCallback = jsCallback;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * If both fields are null nothing happens; a JsCallbackException from either kind of callback
     * is printed and swallowed, so apply never passes it on to the caller.
     */
    public void apply(JSONObject jsonObject) {
        if (jsCallback != null) {
            try {
                jsCallback.apply(jsonObject);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        } else if (deprecatedJsCallback != null) {
            try {
                deprecatedJsCallback.apply(jsonObject);
            } catch (com.didi.sdk.webview.jsbridge.deprecated.JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }


}
