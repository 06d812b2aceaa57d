/*
 * Bridge function that records a custom trace-log event made of the page's eventId and its
 * extraInfo object flattened into one string.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.hotpatch.Hack;
import com.didi.sdk.statistic.TraceLog;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import java.util.Iterator;

import org.json.JSONObject;

public class FuncTraceLog extends JavascriptBridge.Function {

    public FuncTraceLog() {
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

        if (params != null) {

            String eventId = params.optString("eventId");
            JSONObject extraInfo = params.optJSONObject("extraInfo");

            // Stays empty when extraInfo is missing, so the event is still logged with eventId
            // alone.
            String event = "";
            if (extraInfo != null) {
                Iterator<String> iterator = extraInfo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each key becomes a bracketed pair, so {"a":1,"b":"x"} gives "[a=1][b=x]".
                    // The order follows the JSONObject key iterator.
                    event += String.format("[%s=%s]", key, extraInfo.opt(key).toString());
                }
            }

            TraceLog.addLogByCustom(eventId, event);
        }

        return null;

    }
}
