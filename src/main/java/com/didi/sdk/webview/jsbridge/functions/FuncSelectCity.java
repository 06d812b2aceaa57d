/*
 * Bridge function that closes the hosting WebActivity with result code 2 and returns the page's
 * "businessId" in the result Intent under BIZ_STR_ID.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.content.Intent;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.webview.WebActivity;

import org.json.JSONObject;

public class FuncSelectCity extends FusionBridgeModule.Function{

    /**
     * Extra key that carries businessId in the result Intent.
     */
    public static final String BIZ_STR_ID = "biz_str_id";
    WebActivity activity;

    public FuncSelectCity(WebActivity activity){
        this.activity = activity;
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
        // optString gives an empty string when "businessId" is absent, so the extra is still
        // added.
        String businessId = params.optString("businessId");

        Intent intent = new Intent();
        intent.putExtra(BIZ_STR_ID, businessId);

        // The result is set before finish() so that it goes out when the activity closes.
        activity.setResult(2, intent);
        activity.finish();
        return null;
    }
}
