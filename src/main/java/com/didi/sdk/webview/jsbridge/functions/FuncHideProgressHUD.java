/*
 * Hides the web view's loading indicator when the page asks. The view is held through a weak
 * reference, so a collected view or a null reference turns the call into a no-op. JavaScript gets
 * a null reply.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * js 调用, hide 加载loading
 */
public class FuncHideProgressHUD extends JavascriptBridge.Function {
    private WeakReference<BaseWebView> webViewRef;

    public FuncHideProgressHUD(WeakReference<BaseWebView> webViewRef) {
        this.webViewRef = webViewRef;
    }

    @Override
    public JSONObject execute(JSONObject paramsJSON) {
        BaseWebView webView = webViewRef != null ? webViewRef.get() : null;
        if (webView != null) {
            webView.hiddenLoadProgress();
        }
        return null;
    }
}
