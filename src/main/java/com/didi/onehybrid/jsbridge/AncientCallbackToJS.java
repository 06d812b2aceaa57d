/*
 * Delivers callback results to a WebView page as a javascript: URL that calls
 * DidiJSBridge.callback. The call carries the stored callback id, a zero and the arguments, and
 * the bridge runs the script.
 */
package com.didi.onehybrid.jsbridge;

import com.didi.hotpatch.Hack;

import org.json.JSONObject;

public class AncientCallbackToJS implements CallbackFunction {
    /**
     * The trailing %s receives an argument list that already begins with a comma, so the format
     * has no comma before it.
     */
    private static final String callbackFormat = "javascript:%s.callback(%d, %d %s);";

    private final String handlerName;
    private final Integer callbackId;
    private WebViewJavascriptBridge bridge;

    public AncientCallbackToJS(WebViewJavascriptBridge bridge, Integer callbackId) {
        this.bridge = bridge;
        this.handlerName = "DidiJSBridge";
        this.callbackId = callbackId;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCallBack(Object... args) {
        StringBuilder callbackArgumentStr = new StringBuilder();
        // For callback id 7 and args ("ok", 5), the loop builds ,"ok",5 and the script becomes
        // javascript:DidiJSBridge.callback(7, 0 ,"ok",5);
        for (Object arg : args) {
            callbackArgumentStr.append(",");
            if (arg instanceof String) {
                callbackArgumentStr.append(quote((String) arg));
            } else {
                callbackArgumentStr.append(String.valueOf(arg));
            }
        }
        String callbackScript = String.format(callbackFormat, handlerName, callbackId, 0, callbackArgumentStr.toString());
        bridge.executeCallJS(callbackScript);
    }

    /**
     * JSONObject.quote wraps and escapes the string as a literal. U+2028 and U+2029 are escaped
     * afterwards because JavaScript source treats them as line breaks, which would split the
     * generated script.
     */
    private static String quote(String value) {
        return JSONObject.quote(value)
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }
}
