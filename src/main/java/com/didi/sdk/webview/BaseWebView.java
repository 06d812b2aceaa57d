package com.didi.sdk.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.FusionWebViewClient;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.jsbridge.deprecated.InjectedChromeClient;
import com.didi.sdk.webview.jsbridge.deprecated.JsFunctionHandler;

/**
 * The app's web view: a FusionWebView (the hybrid bridge, DidiFusionBridge) that also gives the
 * page the older bridge "DidiJSBridge" (prompt calls into JsFunctionHandler, which runs the
 * functions added to getJsBridge()), and shows a loading dialog when the page asks for one.
 */
public class BaseWebView extends FusionWebView {
    /** the name the page reaches the older bridge by */
    public static final String JS_BRIDGE_NAME = "DidiJSBridge";

    private JavascriptBridge jsBridge;
    private FusionBridgeModule fusionBridge;
    private ProgressDialog loadingDialog;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        jsBridge = new JavascriptBridge(this);
        setWebChromeClient(new BaseWebChromeClient());
    }

    /**
     * The functions the page calls through "DidiJSBridge".
     */
    public JavascriptBridge getJsBridge() {
        return jsBridge;
    }

    /**
     * The functions the page calls through the hybrid bridge (module "DidiBridgeAdapter").
     */
    public FusionBridgeModule getFusionBridge() {
        if (fusionBridge == null) {
            fusionBridge = new FusionBridgeModule(this);
        }
        return fusionBridge;
    }

    /**
     * Applies a page's model: JavaScript on, the cache used only when the model allows it.
     */
    public void setWebViewSetting(WebViewModel model) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (model != null) {
            settings.setCacheMode(model.isSupportCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * Shows a loading dialog with the title over the page's activity (one at a time).
     */
    public void showLoadingDialog(String title) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setMessage(title);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void hiddenLoadProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestory() {
        hiddenLoadProgress();
        jsBridge.clear();
        super.onDestory();
    }

    /**
     * The base of the app's web view clients: the hybrid client (offline bundles, other schemes
     * handed to the system).
     */
    public static class WebViewClientEx extends FusionWebViewClient {
        public WebViewClientEx(HybridableContainer container) {
            super(container);
        }
    }

    /**
     * Answers the page's prompt calls, puts the "DidiJSBridge" object into each page once it has
     * loaded enough, and passes the page's title on as "web_title".
     */
    private class BaseWebChromeClient extends InjectedChromeClient {
        BaseWebChromeClient() {
            super(JS_BRIDGE_NAME, JsFunctionHandler.class);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress <= 25) {
                mIsInjectedJS = false;
            } else if (!mIsInjectedJS) {
                view.loadUrl(mJsCallJava.getPreloadInterfaceJS());
                mIsInjectedJS = true;
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            UpdateUIHandler handler = getUpdateUIHandler();
            if (handler != null) {
                handler.updateUI(ACTION_WEB_TITLE, title);
            }
        }
    }
}
