/*
 * Forwards callback results to the bridge as a CallbackMessage keyed by the string callback id
 * given at construction. Building the script is left to dispatchCallbackMessage.
 */
package com.didi.onehybrid.jsbridge;

import com.didi.hotpatch.Hack;

public class  DefaultCallbackToJS implements CallbackFunction {

    private String callbackId;

    private WebViewJavascriptBridge bridge;

    public DefaultCallbackToJS(WebViewJavascriptBridge bridge, String callbackId) {
        this.callbackId = callbackId;
        this.bridge = bridge;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCallBack(Object... args) {
        CallbackMessage callbackMsg = new CallbackMessage();
        callbackMsg.setCallbackId(callbackId);
        callbackMsg.setCallbackArguments(args);

        bridge.dispatchCallbackMessage(callbackMsg);
    }
}
