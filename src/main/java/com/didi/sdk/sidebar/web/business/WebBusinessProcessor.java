/*
 * Holds one shared processor that remembers the latest web context and, on any business command,
 * finishes that context if it is a WebActivity. Callers must set the context before calling
 * processBusiness.
 */
package com.didi.sdk.sidebar.web.business;

import android.content.Context;

import com.didi.sdk.webview.WebActivity;

import org.json.JSONObject;

public class WebBusinessProcessor {

    private static WebBusinessProcessor instance;

    public static final String CMD_O2O_BUSINESS_MODE = "o2o_business_mode";

    /**
     * 当前上线的上下文
     */
    private Context webContext;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static WebBusinessProcessor getInstance() {
        if (instance != null) return instance;
        synchronized (WebBusinessProcessor.class) {
            if (instance == null) {
                instance = new WebBusinessProcessor();
            }
        }

        return instance;
    }

    public void setCurrentWebContext(Context context){
        webContext = context;
    }

    public void processBusiness(JSONObject object) {
        finishCurrentActivity();
        return;
    }

    private void finishCurrentActivity() {
        finishActivity();
    }

    public void finishActivity() {
        if (this.webContext instanceof WebActivity) {
            ((WebActivity) this.webContext).finish();
        }
    }

}
