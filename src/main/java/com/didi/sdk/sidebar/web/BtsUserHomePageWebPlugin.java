/*
 * Web plugin for the personal home page. At creation it registers one native function,
 * callbackEditPage, on the page's JavaScript bridge so the H5 edit action can call back into the
 * app.
 */
package com.didi.sdk.sidebar.web;

import com.didi.sdk.sidebar.web.function.account.CallbackEditPageFunction;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.plugin.BaseWebPlugin;
import com.didi.sdk.webview.plugin.annotation.WebConfig;
import com.didi.sdk.webview.plugin.model.WebActivityParamsModel;

/**
 * 个人主页H5 JS调用方
 *
 */
@WebConfig(topic = "com.didi.sdk.sidebar.web.BtsUserHomePageWebPlugin")
public class BtsUserHomePageWebPlugin extends BaseWebPlugin {
    
    @Override
    public void onCreate(WebActivityParamsModel modelWrapper) {
        super.onCreate(modelWrapper);
        // 添加个人主页的【编辑】回调
        JavascriptBridge.Function callbackEditPage = new CallbackEditPageFunction(modelWrapper.getActivity(), modelWrapper.getJsBridge());
        // The function receives the hosting activity and the same bridge it is registered on.
        modelWrapper.getJsBridge().addFunction("callbackEditPage", callbackEditPage);
    }
}
