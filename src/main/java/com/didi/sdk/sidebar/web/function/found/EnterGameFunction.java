/*
 * Bridge handler for the enter-game call. It does no work and returns null without reading its
 * input.
 */
package com.didi.sdk.sidebar.web.function.found;

import com.didi.sdk.sidebar.web.function.BaseFunction;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class EnterGameFunction extends BaseFunction {
    public EnterGameFunction(WebActivity activity, JavascriptBridge jsBridge) {
        super(activity, jsBridge);
    }

    @Override
    public JSONObject handle(JSONObject jsonObject) {
        return null;
    }
}
