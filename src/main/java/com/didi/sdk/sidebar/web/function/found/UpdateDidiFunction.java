/*
 * Bridge handler that calls UpdateManager.performUpdate for this activity each time the page
 * invokes it. It ignores the page's JSON and returns null once performUpdate has returned.
 */
package com.didi.sdk.sidebar.web.function.found;

import com.didi.sdk.sidebar.setup.manager.UpdateManager;
import com.didi.sdk.sidebar.web.function.BaseFunction;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class UpdateDidiFunction extends BaseFunction {
    public UpdateDidiFunction(WebActivity activity, JavascriptBridge jsBridge) {
        super(activity, jsBridge);
    }

    @Override
    public JSONObject handle(JSONObject jsonObject) {
        UpdateManager.getInstance().performUpdate(mActivity, true, null);
        return null;
    }
}
