/*
 * Web plugin for the message list page. At creation it registers one native function,
 * page_messagelist_readed, on the page's JavaScript bridge.
 */
package com.didi.sdk.sidebar.web;

import com.didi.sdk.sidebar.web.function.messagelist.MessageListFunction;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.plugin.BaseWebPlugin;
import com.didi.sdk.webview.plugin.annotation.WebConfig;
import com.didi.sdk.webview.plugin.model.WebActivityParamsModel;

@WebConfig(topic = "com.didi.sdk.sidebar.web.MessageWebPlugin")
public class MessageWebPlugin extends BaseWebPlugin {

    @Override
    public void onCreate(WebActivityParamsModel modelWrapper) {
        super.onCreate(modelWrapper);
        JavascriptBridge.Function oderlist = new MessageListFunction(modelWrapper.getActivity(), modelWrapper.getJsBridge());
        modelWrapper.getJsBridge().addFunction("page_messagelist_readed", oderlist);
    }

    /**
     * Does no work on destroy and does not call the base onDestroy.
     */
    @Override
    public void onDestroy() {
    }
}
