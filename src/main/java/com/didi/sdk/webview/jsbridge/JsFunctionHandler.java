/*
 * Looks up a command registered on a WebView's JavascriptBridge and runs it with the given JSON
 * parameters. callHandler checks the URL, then that the view is a BaseWebView with a bridge, then
 * that the command name resolves to a Function. Any failed check logs an error and returns without
 * calling back. The function receives the callback before it executes, and its returned result is
 * sent through that callback only when the function asks for automatic callbacks.
 */
package com.didi.sdk.webview.jsbridge;

import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.webview.BaseWebView;

import org.json.JSONObject;

/**
 * JS调用APP时的命令处理
 */
@Deprecated
public class JsFunctionHandler {

    public JsFunctionHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 检查当前URL是否被加入黑名单.
     * 
     * @param url 需要查询的url.
     * @return true表示该url被禁止使用jsApi功能. 否则可以正常使用jsapi.
     */
    private static boolean isUrlForbidden(String url) {
        return false;
    }

    /**
     * 调用JS方法
     * 
     * @param webViewEx 被委托的WebViewEx
     * @param cmd 要调用的接口名称
     * @param params 命令的参数
     * @param jsCallback js回调方法，可在里而return数据给js
     */
    public static final void callHandler(WebView webViewEx, String cmd, JSONObject params,
            JsCallback jsCallback) {
        Logger logger = LoggerFactory.getLogger("MisConfigStore");
        if (isUrlForbidden(webViewEx.getUrl())) {
            logger.error("JsFunctionHandler callHandler error, url forbidden. [cmd = " + cmd + "]");
            return;
        }
        if (!(webViewEx instanceof BaseWebView)) {
            logger.error("JsFunctionHandler callHandler error, WebView is not instance of CommonWebViewEx. [cmd = "
                    + cmd + "]");
            return;
        }

        // 找到注册到jsBridge的方法
        JavascriptBridge jsb = ((BaseWebView) webViewEx).getJsBridge();
        if (jsb == null) {
            logger.error("JsFunctionHandler callHandler error, js bridge is null. [cmd = " + cmd + "]");
            return;
        }
        JavascriptBridge.Function function = jsb.getFunction(cmd);
        if (function == null) {
            logger.error("JsFunctionHandler callHandler error, can not find function. [cmd = " + cmd + "]");
            return;
        }
        // Set before execute so the function can reply to JavaScript itself while it runs; the
        // automatic callback below then sends the returned result as well.
        function.setJsCallback(jsCallback);

        logger.debug("JsFunctionHandler callHandler ");
        JSONObject res = function.execute(params);

        // A null callback skips the reply; an exception from apply is printed, not thrown.
        if (jsCallback != null && function.isAutoCallbackJs()) {
            // 自动回调js函数
            try {
                jsCallback.apply(res);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }
}
