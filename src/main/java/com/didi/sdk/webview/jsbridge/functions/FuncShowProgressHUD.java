/*
 * Bridge function that shows a loading dialog, with the title sent by the page, on a weakly
 * referenced BaseWebView.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FuncShowProgressHUD extends JavascriptBridge.Function {

    /**
     * Held weakly so this function does not keep the web view alive, so either the reference or
     * its target may be null.
     */
    private WeakReference<BaseWebView> webViewRef;

    public FuncShowProgressHUD(
            WeakReference<BaseWebView> webView) {
        this.webViewRef = webView;
        // Never runs; only references Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public JSONObject execute(JSONObject params) {
        if (params != null) {
            String title = params.optString("title");
            // A null reference and a cleared reference both lead to no dialog and a null return.
            BaseWebView webView = webViewRef != null ? webViewRef.get() : null;
            if (webView != null) {
                webView.showLoadingDialog(title);
            }
        }
        return null;
    }

}
