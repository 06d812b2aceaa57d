/*
 * Static entry points through which page script runs a named function from a BaseWebView's
 * JavascriptBridge and gets its result back as a string. Every overload funnels into the
 * four-argument callHandler, and string params are parsed into a JSONObject first. That method
 * looks the function up by name, attaches the callback, runs execute, may answer the callback, and
 * turns the outcome into a string. It returns null when the view is not a BaseWebView, has no
 * bridge, or has no function by that name.
 */
package com.didi.sdk.webview.jsbridge.deprecated;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接javascriptbridge。js可以在html页面里直接调用这些方法。只能使用字符串作为与js交流的数据交换格式。
 * <br/><br/>
 * 注意：这个类要引进到js代码中，要保留不能混淆，要慎重修改名字
 */
public class JsFunctionHandler {

    public JsFunctionHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 调用jsbridge里的方法。
     */
    // @Keep注解的意思是：防止java混淆工具把被注解的方法或类，作为无用的代码删除；凡是
    // @Keep标记的方法都不可以乱改方法名。@Keep注解的使用方法：@Keep public void method(){}
    @Keep
    public static String callHandler(WebView webview, String functionName) {
        return callHandler(webview, functionName, null, null);
    }

    /**
     * 调用jsbridge里的方法
     * 
     * @param functionName
     *            方法名称
     * @param paramsJson
     *            方法参数
     * @return 返回值
     */
    @Keep
    public static String callHandler(WebView webview, String functionName,
            String paramsJson) {
        // Null or empty text goes through the two-argument form, so the function runs with null
        // params and no callback.
        if (TextUtils.isEmpty(paramsJson)) {
            return callHandler(webview, functionName);
        } else {
            String ret = null;
            try {
                // Malformed JSON is swallowed here, so the function never runs and null is
                // returned.
                ret = callHandler(webview, functionName, new JSONObject(
                        paramsJson));
            } catch (JSONException e) {
            }
            return ret;
        }
    }

    @Keep
    public static String callHandler(WebView webview, String functionName,
            JSONObject params) {
        return callHandler(webview, functionName, params, null);
    }

    /**
     * 调用jsbridge里的方法
     * 
     * @param functionName
     *            方法名称
     * @param params
     *            方法参数
     * @param jsCallback
     *            js回调控制器
     * @return 返回值
     */
    @Keep
    public static String callHandler(WebView webview, String functionName,
            JSONObject params, JsCallback jsCallback) {
        String ret = null;
        String url = webview.getUrl();
        if (!isBlockedUrl(url)
                && webview instanceof BaseWebView) {
            JavascriptBridge bridge = ((BaseWebView) webview).getJsBridge();
            if (null != bridge) {
                JavascriptBridge.Function fun = bridge.getFunction(functionName);
                if (null != fun) {
                    // Attached before execute so the function can reach the callback while it
                    // runs.
                    fun.setJsCallback(jsCallback);
                    JSONObject retObj = fun.execute(params);
                    // The page is answered here only when a callback exists and the function keeps
                    // auto-callback on; a null result is sent as an empty object {}.
                    if (null != jsCallback && fun.isAutoCallbackJs()) {
                        try {
                            // 回调给js
                            jsCallback.apply(retObj == null ? new JSONObject() : retObj);
                        } catch (JsCallback.JsCallbackException e) {
                            e.printStackTrace();
                        }
                    }
                    // A null from execute makes the string come from _execute with the same
                    // params; otherwise it is retObj's JSON text.
                    if (retObj == null) {
                        // 直接调用定义好了的方法
                        ret = fun._execute(params);
                    } else {
                        ret = retObj.toString();
                    }
                }
            }
        }
        return ret;
    }
    
    private static boolean isBlockedUrl(String url) {
        return false;
    }
}
