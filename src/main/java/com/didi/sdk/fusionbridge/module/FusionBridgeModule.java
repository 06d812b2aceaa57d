package com.didi.sdk.fusionbridge.module;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bridge a page and the native side of its screen share by name: the screen adds functions
 * the page calls ("callNativeMethod"), and calls the page's own functions (callH5Method).
 * The functions belong to the page's web view, so every module made for that page sees them.
 */
public class FusionBridgeModule extends BaseHybridModule {

    /** The name pages reach this module by (FusionEngine.export). */
    public static final String EXPORT_NAME = "DidiBridgeAdapter";

    /**
     * A native function the page may call; its answer goes back to the page's callback.
     */
    public abstract static class Function {
        public abstract JSONObject execute(JSONObject args);
    }

    private static final Map<FusionWebView, Map<String, Function>> FUNCTIONS =
            new WeakHashMap<FusionWebView, Map<String, Function>>();

    public FusionBridgeModule(HybridableContainer container) {
        super(container);
    }

    /**
     * Adds or replaces the function the page calls by this name.
     */
    public void addFunction(String name, Function function) {
        synchronized (FUNCTIONS) {
            FusionWebView webView = getHybridContainer().getWebView();
            Map<String, Function> functions = FUNCTIONS.get(webView);
            if (functions == null) {
                functions = new HashMap<String, Function>();
                FUNCTIONS.put(webView, functions);
            }
            functions.put(name, function);
        }
    }

    private Function getFunction(String name) {
        synchronized (FUNCTIONS) {
            Map<String, Function> functions = FUNCTIONS.get(getHybridContainer().getWebView());
            return functions == null ? null : functions.get(name);
        }
    }

    /**
     * The page calls a native function by name; the callback gets its answer, or an error answer
     * when no function has that name.
     */
    @JsInterface("callNativeMethod")
    public void callNativeMethod(String name, JSONObject args, CallbackFunction callback) {
        Function function = name == null ? null : getFunction(name);
        JSONObject result;
        if (function == null) {
            result = new JSONObject();
            try {
                result.put("errno", 404);
                result.put("errmsg", "no native function " + name);
            } catch (org.json.JSONException e) {
                // keys and values are plain
            }
        } else {
            result = function.execute(args != null ? args : new JSONObject());
        }
        if (callback != null) {
            callback.onCallBack(result);
        }
    }

    /**
     * Calls the page's global function with the data (a JSON text or null).
     */
    public void callH5Method(String method, String data) {
        FusionWebView webView = getHybridContainer().getWebView();
        if (webView == null || method == null) {
            return;
        }
        String argument = data == null ? "" : JSONObject.quote(data);
        webView.getJavascriptBridge().executeCallJS("javascript:" + method + "(" + argument + ")");
    }
}
