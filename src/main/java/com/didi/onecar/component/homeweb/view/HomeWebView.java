/*
 * Wraps a BaseWebView, a close button, an error panel and a loading bar from one inflated layout;
 * the root stays GONE until show is called. show stores the dismiss listener, wires the close
 * button, registers bridge functions, resets the close and error views, makes the root visible and
 * loads the URL through loadModel. loadModel starts a 5-second timer while the close button is
 * hidden, so the button appears if the page has not finished by then. onPageFinished cancels that
 * timer, and onReceivedError shows the button at once. hide stops loading, blanks the page, hides
 * the root and fires the dismiss listener once.
 */
package com.didi.onecar.component.homeweb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.homeweb.model.HomeWebModel;
import com.didi.onecar.util.Logger2;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.WebViewModel;
import com.garmetro.guarana.R;

import java.util.HashMap;
import java.util.Map;

public class HomeWebView implements View.OnClickListener, HomeWebViewContract {
    private View rootView;
    private BaseWebView webView;
    private ImageView closeButton;
    private View errorView;
    private View errorButton;
    private ImageView errorImage;
    private TextView errorText;
    private ProgressBar loadingBar;
    private HomeWebModel.OnDismissListener dismissListener;

    public HomeWebView(Context context) {
        // Inflated with a null parent, so the root is attached nowhere here; callers place it
        // through getView.
        rootView = LayoutInflater.from(context).inflate(R.layout.oc_home_web_view, null);

        initViews();
        rootView.setVisibility(View.GONE);
        // hotpatch reference to the Hack class, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The constructor calls this right after inflating; show, hide and the web client all rely on
     * these fields being set.
     */
    protected void initViews() {
        webView = rootView.findViewById(R.id.oc_home_web_base_view);
        closeButton = rootView.findViewById(R.id.oc_home_web_close);
        errorView = rootView.findViewById(R.id.oc_home_web_error);
        errorButton = rootView.findViewById(R.id.oc_home_web_error_btn);
        errorImage = rootView.findViewById(R.id.oc_home_web_error_img);
        errorText = rootView.findViewById(R.id.oc_home_web_error_txt);
        loadingBar = rootView.findViewById(R.id.oc_home_web_loading);
        // setDisplayZoomControls exists only from API 11 (HONEYCOMB); older devices turn zoom
        // support off instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            webView.getSettings().setSupportZoom(false);
        }
        // The client is an inner class so its callbacks can reach this instance's error views,
        // loading bar and closeTimer.
        webView.setWebViewClient(new HomeWebViewClient(webView));
    }

    /**
     * A null model means retry: the current page is reloaded instead of a new URL, which is how
     * the error button's onClick reuses this method.
     */
    private void loadModel(WebViewModel model) {
        webView.setVisibility(View.VISIBLE);
        if (model == null) {
            webView.reload();
        } else {
            webView.loadUrl(model.url);
        }
        // The timer runs only while the close button is hidden. After a load that finishes within
        // 5 s it is cancelled and the button stays hidden; otherwise the button appears when the
        // timer ends.
        if (closeButton.getVisibility() == View.GONE) {
            closeTimer.start();
        }
    }

    @Override
    public void show(WebViewModel webViewModel,
                     HashMap<String, FusionBridgeModule.Function> functions,
                     final HomeWebModel.OnCloseListener closeListener,
                     HomeWebModel.OnDismissListener dismissListener) {
        // A null model is logged and ignored, leaving the view, its listeners and its visibility
        // as they were.
        if (webViewModel == null) {
            Logger2.log("HomeWebView can't use null webViewModel,please check the model again");
            return;
        }
        // Replaces any dismiss listener from an earlier show; hide fires it and then clears it.
        this.dismissListener = dismissListener;
        // A fresh listener on each show captures this call's closeListener; a click hides first,
        // so the dismiss listener runs before onClose.
        closeButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                hide();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        FusionBridgeModule fusionBridgeModule = webView.getFusionBridge();
        // Settings from the model are applied before the URL is loaded at the end of this method.
        webView.setWebViewSetting(webViewModel);
        if (functions != null) {
            // Entries with an empty name or a null function are skipped; the rest are added to
            // this web view's bridge.
            for (Map.Entry<String, FusionBridgeModule.Function> entr : functions.entrySet()) {
                String methodName = entr.getKey();
                FusionBridgeModule.Function function = entr.getValue();
                if (!TextUtils.isEmpty(methodName) && function != null) {
                    fusionBridgeModule.addFunction(methodName, function);
                }
            }
        }
        // Both panels are reset so a reused view does not keep the close button or error panel
        // from an earlier load; hiding the close button is also what lets loadModel start the
        // timer.
        if (closeButton != null && closeButton.getVisibility() == View.VISIBLE) {
            closeButton.setVisibility(View.GONE);
        }
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
        rootView.setVisibility(View.VISIBLE);
        loadModel(webViewModel);
    }

    @Override
    public void hide() {
        if (webView != null) {
            // Stopping and then loading an empty HTML document keeps the old page from staying in
            // the web view while it is hidden.
            webView.stopLoading();
            webView.loadData("", "text/html", "utf-8");
        }
        rootView.setVisibility(View.GONE);
        // The listener is cleared after firing, so a second hide, such as a close click after a
        // manual hide, sends no further notice for the same show.
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the error button is registered with this listener, and only for retryable errors;
        // any other id reaches the default case.
        switch (v.getId()) {
            case R.id.oc_home_web_error_btn:
                if (errorView != null) {
                    // Retry hides the error panel and reloads the current page through
                    // loadModel(null), which can restart the close timer.
                    errorView.setVisibility(View.GONE);
                }
                if (webView != null) {
                    loadModel(null);
                }
                break;
            default:break;
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * The interval equals the total duration, so onTick does no work and only onFinish matters:
     * 5,000 ms after start it reveals the close button. As a field initializer, the timer exists
     * before the constructor body runs.
     */
    CountDownTimer closeTimer = new CountDownTimer(5 * 1000, 5 * 1000) {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            closeButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Shows the loading bar while a page loads, defers network images until it finishes, and maps
     * load errors onto the error panel.
     */
    public class HomeWebViewClient extends BaseWebView.WebViewClientEx {

        public HomeWebViewClient(HybridableContainer hybridableContainer) {
            super(hybridableContainer);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        //should distinguish connectfail, busy and notfound
        @Override
        public void onReceivedError (WebView view, int errorCode, String description,
                                     String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any error reveals the close button at once, without waiting for closeTimer.
            closeButton.setVisibility(View.VISIBLE);
            Logger2.log("HomeWebViewClient:onReceivedError,errorCode=" + errorCode);
            // Only the connection-type codes and the fallback branch attach a retry handler;
            // not-found and timeout clear it, so their error button does nothing when tapped.
            if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {//file not found
                errorImage.setImageResource(R.drawable.icon_webview_error_notfound);
                errorText.setText(R.string.webview_error_notfound);
                errorButton.setOnClickListener(null);
            } else if (errorCode == WebViewClient.ERROR_CONNECT//-6
                    || errorCode == WebViewClient.ERROR_HOST_LOOKUP//-2
                    || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {//-5
                errorImage.setImageResource(R.drawable.icon_webview_error_connectfail);
                errorText.setText(R.string.webview_error_connectfail);
                errorButton.setOnClickListener(HomeWebView.this);
            } else if (errorCode == WebViewClient.ERROR_TIMEOUT) {//-8
                errorImage.setImageResource(R.drawable.icon_webview_error_busy);
                errorText.setText(R.string.webview_error_busy);
                errorButton.setOnClickListener(null);
            } else {
                // every other error is shown as a connection failure
                errorImage.setImageResource(R.drawable.icon_webview_error_connectfail);
                errorText.setText(R.string.webview_error_connectfail);
                errorButton.setOnClickListener(HomeWebView.this);
            }
            // Only the error panel is made visible; the web view's own visibility is left
            // unchanged.
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Cancelling here keeps the close button hidden after a load that finishes within 5 s;
            // images blocked in onPageStarted are then allowed again.
            closeTimer.cancel();
            loadingBar.setVisibility(View.GONE);
            webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingBar.setVisibility(View.VISIBLE);
            // Network images stay blocked from here until onPageFinished lifts the block.
            webView.getSettings().setBlockNetworkImage(true);
        }
    }
}
