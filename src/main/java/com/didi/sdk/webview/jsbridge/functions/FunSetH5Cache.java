/*
 * Bridge function that stores the request's "value" in the native cache under its "key".
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.CacheSharedPreferences;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class FunSetH5Cache extends JavascriptBridge.Function {

    public FunSetH5Cache() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public JSONObject execute(JSONObject data) {
        String key;
        try {
            key = data.getString("key");
            // Both fields must be present; if either is missing the JSONException is logged and
            // nothing is stored.
            String value = data.getString("value");

            CacheSharedPreferences.getInstance().setNativeCache(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returning null makes callHandler take its string from _execute and send an empty object
        // to an auto callback.
        return null;
    }

}
