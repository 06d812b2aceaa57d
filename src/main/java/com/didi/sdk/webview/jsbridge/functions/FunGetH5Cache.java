/*
 * Bridge function that reads the native cache entry named by the request's "key" and returns it as
 * {"datas": value}.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.CacheSharedPreferences;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class FunGetH5Cache extends JavascriptBridge.Function {

    public FunGetH5Cache() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public JSONObject execute(JSONObject data) {
        JSONObject obj = new JSONObject();

        String key;
        try {
            // A missing "key" throws JSONException, which is logged, and the page then gets an
            // empty object.
            key = data.getString("key");
            String cache = CacheSharedPreferences.getInstance().getNativeCache(key);
            obj.put("datas", cache);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
