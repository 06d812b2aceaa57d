package com.didi.onehybrid.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;

/**
 * The web view of the hybrid container: JavaScript on, the bridge added to the page, pages of
 * offline bundles served from the device, and the page title passed to the UpdateUIHandler as
 * "web_title".
 */
public class FusionWebView extends WebView implements HybridableContainer {

    public static final String ACTION_WEB_TITLE = "web_title";

    private WebViewJavascriptBridge javascriptBridge;
    private UpdateUIHandler updateUIHandler;

    public FusionWebView(Context context) {
        super(context);
        init();
    }

    public FusionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FusionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        javascriptBridge = new WebViewJavascriptBridge(this);
        addJavascriptInterface(javascriptBridge, WebViewJavascriptBridge.INTERFACE_NAME);
        setWebViewClient(new FusionWebViewClient(this));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (updateUIHandler != null) {
                    updateUIHandler.updateUI(ACTION_WEB_TITLE, title);
                }
            }
        });
        FusionEngine.init(getContext());
    }

    public WebViewJavascriptBridge getJavascriptBridge() {
        return javascriptBridge;
    }

    public void setUpdateUIHandler(UpdateUIHandler handler) {
        this.updateUIHandler = handler;
    }

    @Override
    public UpdateUIHandler getUpdateUIHandler() {
        return updateUIHandler;
    }

    /**
     * The activity the view was created in, or null when its context is not one.
     */
    @Override
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public FusionWebView getWebView() {
        return this;
    }

    /**
     * Ends the page: the bridge drops its module instances and the web view is destroyed.
     */
    public void onDestory() {
        updateUIHandler = null;
        stopLoading();
        removeJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME);
        javascriptBridge.release();
        destroy();
    }
}
