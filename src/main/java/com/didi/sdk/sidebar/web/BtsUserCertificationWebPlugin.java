/*
 * Web plugin for the information certification page. At creation it registers one native function
 * on the page's JavaScript bridge, named callbackUserAuthState, so H5 code can report the user's
 * authentication state.
 */
package com.didi.sdk.sidebar.web;

import com.didi.sdk.sidebar.web.function.account.CallbackUserAuthStateFunction;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.plugin.BaseWebPlugin;
import com.didi.sdk.webview.plugin.annotation.WebConfig;
import com.didi.sdk.webview.plugin.model.WebActivityParamsModel;

/**
 * “信息认证”页面JS回调
 */
@WebConfig(topic = "com.didi.sdk.sidebar.web.BtsUserCertificationWebPlugin")
public class BtsUserCertificationWebPlugin extends BaseWebPlugin {

    @Override
    public void onCreate(WebActivityParamsModel modelWrapper) {
        super.onCreate(modelWrapper);
      //添加【认证状态】通知回调
        JavascriptBridge.Function callbackPassengerAuthState = new CallbackUserAuthStateFunction(modelWrapper.getActivity(), modelWrapper.getJsBridge());
        // This name must match the one the page's script calls.
        modelWrapper.getJsBridge().addFunction("callbackUserAuthState", callbackPassengerAuthState);
    }
}
