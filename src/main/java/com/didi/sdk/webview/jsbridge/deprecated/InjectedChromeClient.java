package com.didi.sdk.webview.jsbridge.deprecated;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.didi.hotpatch.Hack;

/**
 * The default html alert dialog function, this class is invoked by the native function, 
 * when you use javascript in html to show a dialog. There are some way to show a dialog 
 * writing by javascript, <b>alert()</b> is one of it.
 */

public class InjectedChromeClient extends WebChromeClient {
    
    protected JsCallJava mJsCallJava;
    protected boolean mIsInjectedJS;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        mJsCallJava = new JsCallJava(injectedName, injectedCls);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public InjectedChromeClient(JsCallJava jsCallJava) {
        mJsCallJava = jsCallJava;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        /**
         * Notify the host application that a page has requested a modal alert() dialog to be displayed.
         * 
         */
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result) {
        result.confirm(mJsCallJava.call(view, message));
        return true;
    }

}
