/*
 * Bridge function that uploads the network trace log for the hosting WebActivity and then closes
 * that activity, ignoring params.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.hotpatch.Hack;
import com.didi.sdk.statistic.TraceNetLog;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class FuncUploadUserLog extends JavascriptBridge.Function{

    private WebActivity activity;

    public FuncUploadUserLog(WebActivity activity) {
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
        // The upload call comes before finish(), so it receives the activity while it is still
        // open.
        TraceNetLog.upload(activity);
        activity.finish();
        return null;
    }

}
