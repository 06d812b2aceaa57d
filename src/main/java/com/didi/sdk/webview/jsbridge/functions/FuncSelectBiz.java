/*
 * Returns the page's chosen URL to the WebActivity that opened it, under the biz_travel extra with
 * result code 1, and then closes that activity. JavaScript receives null.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.content.Intent;

import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.webview.WebActivity;

import org.json.JSONObject;

/**
 * 选择业务
 */
public class FuncSelectBiz extends FusionBridgeModule.Function {
    public static final String BIZ_TRAVEL = "biz_travel";
    WebActivity activity;
    private String className = this.getClass().getSimpleName();

    public FuncSelectBiz(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public JSONObject execute(JSONObject paramsJSON) {

        String url = paramsJSON.optString("url");
        Intent intent = new Intent();
        intent.putExtra(BIZ_TRAVEL, url);
        // Result code 1 equals Activity.RESULT_FIRST_USER, so it does not collide with RESULT_OK
        // or RESULT_CANCELED.
        activity.setResult(1, intent);
        activity.finish();
        return null;
    }
}
