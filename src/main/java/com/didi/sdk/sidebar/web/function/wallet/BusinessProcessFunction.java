/*
 * Forwards a web page's business request to the shared WebBusinessProcessor instance. The JSON
 * object is handed over unchanged and nothing is returned to the page.
 */
package com.didi.sdk.sidebar.web.function.wallet;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.web.business.WebBusinessProcessor;
import com.didi.sdk.sidebar.web.function.BaseFunction;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class BusinessProcessFunction extends BaseFunction {

    public BusinessProcessFunction(WebActivity activity, JavascriptBridge javascriptBridge) {
        super(activity, javascriptBridge);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The current web context is set first so that processBusiness runs against this activity.
     * Because the processor is a shared instance, the order of these two calls matters.
     */
    @Override
    public JSONObject handle(JSONObject object) {
        WebBusinessProcessor processor = WebBusinessProcessor.getInstance();
        processor.setCurrentWebContext(mActivity);
        processor.processBusiness(object);
        return null;
    }

}
