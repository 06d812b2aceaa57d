/*
 * Clears the sidebar's new-message flag when the web page calls this bridge function. It writes
 * false under SideBarConfiger.MessageHasNew in the store that SideBarConfigeSpManager returns for
 * the hosting activity.
 */
package com.didi.sdk.sidebar.web.function.messagelist;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.web.function.BaseFunction;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class MessageListFunction extends BaseFunction{
    
    public MessageListFunction(WebActivity activity, JavascriptBridge javascriptBridge) {
        super(activity, javascriptBridge);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The incoming JSON is ignored, and returning null means no payload goes back to the page.
     */
    @Override
    public JSONObject handle(JSONObject object) {
        // 消除红点
        SideBarConfigeSpManager.getInstance(mActivity)
                .put(SideBarConfiger.MessageHasNew, false);
        return null;
    }
    
}
