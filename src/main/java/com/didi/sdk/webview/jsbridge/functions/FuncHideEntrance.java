/*
 * Lets the web page ask its host to hide the entrance by calling the registered Callback. It then
 * replies with an object whose result field is an empty JSON object.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐藏入口
 */
public class FuncHideEntrance extends JavascriptBridge.Function {
    public static final String TAG = "FuncHideEntrance";
    private Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * May be null; the call then only builds the reply.
     */
    private Callback callback;

    /**
     * 回调接口
     */
    public interface Callback {
        void hideEntrance();
    }

    public FuncHideEntrance(Callback callback) {
        this.callback = callback;
    }

    @Override
    public JSONObject execute(JSONObject paramsJSON) {
        if (this.callback != null) {
            this.callback.hideEntrance();
        }

        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("result", new JSONObject());
        } catch (JSONException e) {
            logger.debug(e.toString());
            result = null;
        }
        return result;
    }
}
