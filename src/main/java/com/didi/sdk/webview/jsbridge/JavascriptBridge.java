package com.didi.sdk.webview.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The native functions a page may call by name (through JsFunctionHandler, which the page reaches
 * as "DidiJSBridge"), and the way back: the page's own functions called with callH5Method.
 */
public class JavascriptBridge {

    /**
     * A native function the page calls. Its answer goes to the page's callback on its own when
     * auto callback is on (the default); an asynchronous function turns it off and answers later
     * through getJsCallback().
     */
    public abstract static class Function {
        private JsCallbackWraper jsCallback;
        private boolean autoCallbackJs = true;

        public abstract JSONObject execute(JSONObject params);

        /**
         * The answer of a call given back as text, asked for when execute answered null.
         */
        public String _execute(JSONObject params) {
            return null;
        }

        public void setJsCallback(JsCallback jsCallback) {
            this.jsCallback = jsCallback == null ? null : new JsCallbackWraper(jsCallback);
        }

        public void setJsCallback(com.didi.sdk.webview.jsbridge.deprecated.JsCallback jsCallback) {
            this.jsCallback = jsCallback == null ? null : new JsCallbackWraper(jsCallback);
        }

        public JsCallbackWraper getJsCallback() {
            return jsCallback;
        }

        public boolean isAutoCallbackJs() {
            return autoCallbackJs;
        }

        public void setAutoCallbackJs(boolean autoCallbackJs) {
            this.autoCallbackJs = autoCallbackJs;
        }
    }

    private final WebView webView;
    private final Map<String, Function> functions = new HashMap<String, Function>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavascriptBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * Adds or replaces the function the page calls by this name.
     */
    public synchronized void addFunction(String name, Function function) {
        functions.put(name, function);
    }

    public synchronized Function getFunction(String name) {
        return functions.get(name);
    }

    public synchronized void removeFunction(String name) {
        functions.remove(name);
    }

    public synchronized void clear() {
        functions.clear();
    }

    /**
     * Calls the page's global function with the data (a JSON text, handed over as a string), or
     * with no argument when data is null.
     */
    public void callH5Method(String method, String data) {
        if (method == null) {
            return;
        }
        executeCallJS(method + "(" + (data == null ? "" : JSONObject.quote(data)) + ")");
    }

    /**
     * Runs a script in the page, on the main thread.
     */
    public void executeCallJS(final String script) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script.startsWith("javascript:") ? script : "javascript:" + script);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            mainHandler.post(load);
        }
    }
}
