/*
 * Hosts an operating-activity web page in a BaseWebView inside a scrollable RelativeLayout, and
 * connects it to the hybrid container, the soft keyboard and a share flow. A URL requested before
 * the web view is attached to a window is held and loaded on attach, and only then is the view
 * made visible. Keyboard heights from a KeyboardHeightPopup either go straight to a
 * HeightChangeListener or drive the window's soft-input mode and the container's scroll. The
 * hybrid container calls updateUI to store share items and open a share dialog. The dialog's
 * outcome goes back to a JS callback and, when a function name is given, to an H5 function, while
 * page load events reach the PageStateListener.
 */
package com.didi.onecar.component.operatingactivity.view.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.didi.onecar.component.evaluate.keyboard.KeyboardHeightPopup;
import com.didi.onecar.component.operatingactivity.view.OperatingActivityH5View;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.fusionbridge.module.ShareModule;
import com.didi.sdk.log.Logger;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.OmegaWebUtil;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.tool.WebViewToolDialog;
import com.didi.sdk.webview.tool.WebViewToolModel;
import com.garmetro.guarana.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatingH5View implements OperatingActivityH5View, UpdateUIHandler {
    private Activity activity;
    private PageStateListener pageListener;
    private HeightChangeListener keyboardListener;
    /**
     * Set on the first attach to a window and never reset on detach, so after that loadUrl always
     * goes straight to the web view.
     */
    private boolean attached;
    /**
     * URL saved by loadUrl before attach; it is not cleared after use, so each later attach loads
     * it again.
     */
    private String pendingUrl;
    /**
     * Share entries delivered by the init_entrance action; the share dialog is skipped while this
     * is null or empty.
     */
    private List<WebViewToolModel> shareItems;
    /**
     * Keyboard height watcher whose listener is installed only while the web view is attached, so
     * heights are handled only in that window.
     */
    private KeyboardHeightPopup shareHelper;
    private BaseWebView webView;
    private RelativeLayout scrollContainer;

    public OperatingH5View(Activity activity, ViewGroup container) {
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with a non-null root attaches the layout to the container and returns the
        // container, so both child views are looked up from it.
        View webLayout = inflater.inflate(R.layout.oc_operatingactivity_h5_view2, container);
        scrollContainer = (RelativeLayout) webLayout.findViewById(R.id.sv_scroll_container);
        webView = (BaseWebView) webLayout.findViewById(R.id.oc_wv_operating_h5_view);
        webView.setUpdateUIHandler(this);
        // Stays hidden until loadUrl runs after attach.
        webView.setVisibility(View.GONE);
        webView.clearCache(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets an HTTPS page load some HTTP sub-resources
            // instead of blocking all mixed content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Replays a URL requested before attach and starts receiving keyboard heights;
                // detach removes the keyboard listener again.
                attached = true;
                if (!TextUtil.isEmpty(pendingUrl)) {
                    loadUrl(pendingUrl);
                }
                if (shareHelper != null) {
                    shareHelper.setListener(evaluateListener);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (shareHelper != null) {
                    shareHelper.setListener(null);
                }
            }
        });

      
        setupWebView();

    }

    /**
     * WebView相关设置
     */
    private void setupWebView() {
        // ADJUST_NOTHING keeps the window from resizing for the keyboard; evaluateListener may
        // switch the mode later based on measured heights.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        shareHelper = new KeyboardHeightPopup(activity);
        // Shown here, but heights reach evaluateListener only after the attach callback installs
        // it.
        shareHelper.show();

        // 初始化设置
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            webView.getSettings().setSupportZoom(false);
        }
        WebViewModel webViewModel = new WebViewModel();
        // Turns caching off in the WebViewModel settings, in line with the cache clear done in the
        // constructor.
        webViewModel.isSupportCache = false;
        webView.setWebViewSetting(webViewModel);
        webView.setWebViewClient(new OperatingWebViewClient(webView)); // WebView各个阶段处理
        webView.setFocusable(true);
        webView.requestFocus();
    }

    /**
     * 延时设置软键盘模式
     */
    @Override
    public void setPaddingTop(final int top) {
        // Runs one second later on the UI thread, and the argument is applied as window soft-input
        // mode flags rather than as a padding.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSoftInputMode(top);
            }
        }, 1000);
    }

    private void setSoftInputMode(int top) {
        Window window = activity.getWindow();
        // The mode is applied only when the window has layout attributes.
        if (window.getAttributes() != null) {
            window.setSoftInputMode(top);
        }
    }

    /**
     * 键盘高度改变监听
     */
    private KeyboardHeightPopup.KeyboardHeightListener evaluateListener = new KeyboardHeightPopup.KeyboardHeightListener() {
        @Override
        public void onKeyboardHeightChanged(int height, int orientation) {

            // A registered HeightChangeListener takes over completely: no mode switch or scrolling
            // happens in that case.
            if (keyboardListener != null) {
                // 直接传回高度
                keyboardListener.onHeightChanged(height);
            } else {
                // 根据键盘高度切换软键盘模式并滚动容器
                if (height + DisplayUtil.dp2px(activity, 50.0F) > webView.getHeight()) {
                    // Chosen when keyboard height plus 50dp exceeds the web view height; at 3x
                    // density 50dp is 150px, so height 600 with a 700px view gives 750 > 700 and
                    // the window resizes.
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    // Otherwise the container scrolls after 300 ms: at 3x density, height 300
                    // scrolls to 300 - 150 = 150, and height 0 (keyboard hidden) scrolls back to
                    // the top.
                    UiThreadHandler.postDelayed(height > 0 ? new Runnable() {
                        @Override
                        public void run() {
                            scrollContainer.scrollTo(0, height - DisplayUtil.dp2px(activity, 50.0F));
                        }
                    } : new Runnable() {
                        @Override
                        public void run() {
                            scrollContainer.scrollTo(0, 0);
                        }
                    }, 300);
                }
            }
        }
    };

    /**
     * 更新UI
     *
     * @param action
     * @param args
     */
    @Override
    public void updateUI(final String action, final Object... args) {
        // Empty actions are ignored; unknown actions are posted but do nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // All handling runs on the UI thread, so shareItems and the dialog are touched only there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("init_entrance".equals(action)) {
                    // 初始化
                    if (args != null && args[0] instanceof List) {
                        // Stored for later showShareDialog calls; a first argument that is not a
                        // List leaves the previous items in place.
                        shareItems = (List<WebViewToolModel>) args[0];
                    }

                } else if ("show_entrance".equals(action)) {
                    // 显示
                    CallbackFunction callbackFunction = (CallbackFunction) args[0];
                    // show_entrance expects args to hold a CallbackFunction followed by a title
                    // String.
                    String title = (String) args[1];
                    showEntrance(callbackFunction, title);
                } else if ("invoke_entrance".equals(action)) {
                    // 调用
                    CallbackFunction callbackFunction = (CallbackFunction) args[0];
                    // invoke_entrance expects a CallbackFunction as its first argument.
                    invokeEntrance(callbackFunction);
                } else if ("hide_entrance".equals(action)) {
                    // 隐藏
                    hideEntrance();
                }

            }
        });
    }

    /**
     * 销毁模块资源
     */
    private void releaseResources() {
    }

    /**
     * 显示分享的图标
     *
     * @param callbackFunction
     * @param title
     */
    private void showEntrance(CallbackFunction callbackFunction, String title) {

    }

    /**
     * 隐藏分享图标
     */
    private void hideEntrance() {

    }

    /**
     * 模块调用
     * @param callbackFunction
     */
    private void invokeEntrance(final CallbackFunction callbackFunction) {
        // Passes an empty function name, so results go only to the JS callback and no H5 method is
        // called.
        showShareDialog(callbackFunction, "");
    }

    // 显示分享对话框
    protected void showShareDialog(final CallbackFunction callbackFunction,
                                   final String func) {
        Logger.t("WebActivity").normalLog("invokeEntrance");
        WebViewToolDialog shareDialog = new WebViewToolDialog();

        // Nothing is shown and no tracking is sent until init_entrance has supplied at least one
        // item.
        if(shareItems==null||shareItems.isEmpty()){
            return;
        }

        //大网埋点
        OmegaWebUtil.trackSharePagedShow(shareItems, webView.getUrl());


        // One result object is reused for every callback of this dialog, so each report overwrites
        // share_result and channel.
        final JSONObject result = new JSONObject();
        shareDialog.showShareFragment((FragmentActivity)activity,
                shareItems,
                new ICallback.IH5ShareCallback() {
                    @Override
                    public void onComplete(SharePlatform platform) {
                        // Result codes sent to the page: 0 on completion, 1 on error, 2 on cancel.
                        reportShareResult(platform.name(), func, result, 0, callbackFunction);
                    }

                    @Override
                    public void onError(SharePlatform platform) {
                        reportShareResult(platform.name(), func, result, 1, callbackFunction);
                    }

                    @Override
                    public void onCancel(SharePlatform platform) {
                        reportShareResult(platform.name(), func, result, 2, callbackFunction);
                    }

                    @Override
                    public void onRefresh() {
                        // A refresh from the dialog reloads the current page.
                        webView.reload();
                    }
                });
    }

    /**
     * 上报分享结果
     *
     * @param platform
     * @param func
     * @param result
     * @param shareResult
     */
    private void reportShareResult(String platform, String func, JSONObject result, int shareResult, CallbackFunction callbackFunction) {
        // A failed put is swallowed, and the callback still receives whatever fields were already
        // set.
        try {
            result.put("share_result", shareResult);
            result.put("channel", ShareModule.getChannelName(platform));
        } catch (JSONException e) {

        }


        if (callbackFunction != null) {
            callbackFunction.onCallBack(result);
        }

        // The same JSON, as a string, goes to the named H5 function only when func is non-empty.
        if (!TextUtils.isEmpty(func)) {
            webView.getFusionBridge().callH5Method(func,
                    result.toString());
        }
    }

    @Override
    public void loadUrl(String url) {
        // Before attach the URL is only stored; the attach callback calls back into this method.
        if (!attached) {
            pendingUrl = url;
        } else {
            webView.setVisibility(View.VISIBLE);
            // An empty URL reloads the current page instead of navigating.
            if (TextUtil.isEmpty(url)) {
                webView.reload();
            } else {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void registerFunction(String functionName, FusionBridgeModule.Function function) {
        // Exposes a native function to page script under the given name through the fusion bridge.
        webView.getFusionBridge().addFunction(functionName, function);
    }

    @Override
    public void setPageStateListener(PageStateListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void setPaddingBottom(int bottom) {
        // The value is applied as an absolute vertical scroll of the container, not as padding.
        scrollContainer.scrollTo(0, bottom);
    }

    @Override
    public void setHeightListener(HeightChangeListener listener) {
        // A non-null listener makes evaluateListener forward raw heights and skip its own
        // soft-input and scroll handling.
        keyboardListener = listener;
    }

    @Override
    public View getView() {
        // Returns the web view itself, not the scroll container inflated around it.
        return webView;
    }

    /**
     * Translates load events into PageStateListener calls after the base client has handled them.
     */
    public class OperatingWebViewClient extends BaseWebView.WebViewClientEx {


        public OperatingWebViewClient(HybridableContainer hybridableContainer) {
            super(hybridableContainer);
        }



        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            String error = "";
            // Any code not matched here falls back to the connect-failure message.
            if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                error = ResourcesHelper.getString(activity, R.string.webview_error_notfound);
            } else if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                    || errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                error = ResourcesHelper.getString(activity, R.string.webview_error_connectfail);
            } else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                error = ResourcesHelper.getString(activity, R.string.webview_error_busy);
            } else {
                error = ResourcesHelper.getString(activity, R.string.webview_error_connectfail);
            }
            // Only the localized message reaches the listener; the error code and failing URL are
            // not passed on.
            if (pageListener != null) {
                pageListener.onError(error);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Network images are blocked while a page loads and unblocked in onPageFinished, so
            // image fetching waits until the page has finished loading.
            webView.getSettings().setBlockNetworkImage(true);
            if (pageListener != null) {
                pageListener.onLoading();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.getSettings().setBlockNetworkImage(false);
            if (pageListener != null) {
                pageListener.onFinish();
            }

        }
    }
}
