/*
 * Web plugin for authentication pages. When the page is created, it registers two native functions
 * on the page's JavaScript bridge so H5 code can report that driver authentication finished and
 * can notify the user's authentication state. Both functions are built from the same activity and
 * bridge taken from the params model.
 */
package com.didi.sdk.sidebar.web;

import com.didi.sdk.sidebar.web.function.account.CallbackDriverAuthFinishedFunction;
import com.didi.sdk.sidebar.web.function.account.CallbackUserAuthStateFunction;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.plugin.BaseWebPlugin;
import com.didi.sdk.webview.plugin.annotation.WebConfig;
import com.didi.sdk.webview.plugin.model.WebActivityParamsModel;

/**
 * 认证相关的H5 JS调用方
 *
 */
@WebConfig(topic = "com.didi.sdk.sidebar.web.BtsCarCertifactionWebPlugin")
public class BtsCarCertifactionWebPlugin extends BaseWebPlugin {

    @Override
    public void onCreate(WebActivityParamsModel modelWrapper) {
        super.onCreate(modelWrapper);
        // 添加【认证结束】结果回调
        JavascriptBridge.Function callbackDriverAuthFinished = new CallbackDriverAuthFinishedFunction(modelWrapper.getActivity(), modelWrapper.getJsBridge());
        // The page's script calls the native function by this name string, so the name must stay
        // in step with the H5 side.
        modelWrapper.getJsBridge().addFunction("callbackDriverAuthFinished", callbackDriverAuthFinished);
        
      //添加【认证状态】通知回调
        JavascriptBridge.Function callbackPassengerAuthState = new CallbackUserAuthStateFunction(modelWrapper.getActivity(), modelWrapper.getJsBridge());
        modelWrapper.getJsBridge().addFunction("callbackUserAuthState", callbackPassengerAuthState);
    }
}
