/*
 * Bundles a JavascriptBridge, a WebActivity, an Intent and a saved-state Bundle into one mutable
 * holder, so the four can be passed around as a single argument. Each getter returns its field
 * exactly as stored, without copying, and each setter simply replaces it.
 */
package com.didi.sdk.webview.plugin.model;

import android.content.Intent;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

public class WebActivityParamsModel {

    private JavascriptBridge jsBridge;
    private WebActivity activity;
    private Intent intent;
    private Bundle savedInstanceState;


    /**
     * Stores all four references as given, with no null checks, so any of them, the Bundle
     * included, may come back null from its getter.
     */
    public WebActivityParamsModel(JavascriptBridge jsBridge, WebActivity activity, Intent intent, Bundle savedInstanceState) {
        this.jsBridge = jsBridge;
        this.activity = activity;
        this.intent = intent;
        this.savedInstanceState = savedInstanceState;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public JavascriptBridge getJsBridge() {
        return jsBridge;
    }

    public void setJsBridge(JavascriptBridge bridge) {
        this.jsBridge = bridge;
    }

    public WebActivity getActivity() {
        return activity;
    }

    public void setActivity(WebActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the intent field passed to the constructor or set through setGetIntent.
     */
    public Intent getGetIntent() {
        return intent;
    }

    public void setGetIntent(Intent intent) {
        this.intent = intent;
    }

    public Bundle getSaveInstanceState() {
        return savedInstanceState;
    }

    public void setSaveInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

}
