/*
 * Bridge function that returns the Apollo toggle named by the request's "name" as JSON.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didichuxing.apollo.sdk.Apollo;

import org.json.JSONObject;

public class FuncApolloGetToggle extends JavascriptBridge.Function {

    public FuncApolloGetToggle() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public JSONObject execute(JSONObject data) {
        JSONObject result = null;
        // Null input yields null; an absent name is passed on as the empty string optString
        // returns.
        if (data != null) {
            result = Apollo.getJsonToggle(data.optString("name"));
        }
        return result;
    }
}
