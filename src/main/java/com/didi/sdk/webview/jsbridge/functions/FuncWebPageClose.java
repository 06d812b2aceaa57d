/*
 * Bridge function that closes the hosting WebActivity whatever the params are, and returns an
 * empty JSON object.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.hotpatch.Hack;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class FuncWebPageClose extends JavascriptBridge.Function {
    public static final String TAG = "FuncWebPageClose";

    /**
     * Held as a strong reference, so the activity stays reachable as long as this function does.
     */
    private WebActivity activity;
    private Logger logger;

    public FuncWebPageClose(WebActivity activity) {
        this.activity = activity;
        logger = LoggerFactory.getLogger(TAG);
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
        // finish() only asks for the close, and the empty object is returned to the bridge right
        // after it.
        activity.finish();

        return new JSONObject();
    }
}
