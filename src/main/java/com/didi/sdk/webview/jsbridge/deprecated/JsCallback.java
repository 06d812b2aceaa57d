package com.didi.sdk.webview.jsbridge.deprecated;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * A function the page passed to a bridge call (kept in the page's callback queue by its index):
 * apply runs {@code <injectedName>.callback(index, permanent, answer)} in the page. A callback
 * that is not permanent is dropped by the page after one answer.
 */
public class JsCallback {
    private static final String CALLBACK_JS_FORMAT = "javascript:%s.callback(%d, %d %s);";

    private final WeakReference<WebView> webViewRef;
    private final String injectedName;
    private final int index;
    private boolean permanent;
    private boolean used;

    public JsCallback(WebView view, String injectedName, int index) {
        this.webViewRef = new WeakReference<WebView>(view);
        this.injectedName = injectedName;
        this.index = index;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public void apply(Object... args) throws JsCallbackException {
        WebView view = webViewRef.get();
        if (view == null) {
            throw new JsCallbackException("the web view of callback " + index + " is gone");
        }
        if (used && !permanent) {
            throw new JsCallbackException("callback " + index + " was answered already");
        }
        used = true;
        StringBuilder arguments = new StringBuilder();
        for (Object arg : args) {
            arguments.append(',');
            if (arg instanceof String) {
                arguments.append(JSONObject.quote((String) arg));
            } else {
                arguments.append(String.valueOf(arg));
            }
        }
        view.loadUrl(String.format(CALLBACK_JS_FORMAT, injectedName, index, permanent ? 1 : 0, arguments));
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
