/*
 * Reloads the hosting web view when the page asks. The view is held through a weak reference, so a
 * collected view or a null reference just skips the reload. The reply is an empty JSON object
 * either way.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.webkit.WebView;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 调用 webview.reload 功能
 */
public class FuncPageRefresh extends JavascriptBridge.Function {
    public static final String TAG = "FuncPageRefresh";
    private Logger logger = LoggerFactory.getLogger(TAG);

    private WeakReference<BaseWebView> webViewRef;

    public FuncPageRefresh(WeakReference<BaseWebView> webViewRef) {
        this.webViewRef = webViewRef;
    }

    @Override
    public JSONObject execute(JSONObject paramsJSON) {

        // Held as a plain WebView, since reload is the only call made on it.
        WebView webView = webViewRef != null ? webViewRef.get() : null;
        if (webView != null) {
            webView.reload();
        }
        return new JSONObject();
    }
}
