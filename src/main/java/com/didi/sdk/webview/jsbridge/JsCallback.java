/*
 * Keeps a web view weakly together with the name of a page function. apply runs that function in
 * the page with a JSON answer by loading a javascript: URL.
 */
package com.didi.sdk.webview.jsbridge;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Answers a page's call: runs the page's callback function, named by the page, with the answer.
 */
public class JsCallback {
    /**
     * Held weakly so that a pending answer does not keep the web view alive; once the view is
     * collected, apply throws instead.
     */
    private final WeakReference<WebView> webViewRef;
    private final String callbackName;

    public JsCallback(WebView webView, String callbackName) {
        this.webViewRef = new WeakReference<WebView>(webView);
        this.callbackName = callbackName;
    }

    public void apply(JSONObject result) throws JsCallbackException {
        WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the web view of " + callbackName + " is gone");
        }
        // A null result is sent as {}, so the page function always receives an object.
        webView.loadUrl("javascript:" + callbackName + "(" + (result == null ? "{}" : result.toString()) + ")");
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
