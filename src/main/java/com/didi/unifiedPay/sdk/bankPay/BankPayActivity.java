/*
 * Hosts a bank payment web page and turns the page's pay_status messages into one call on a static
 * IBankPayResult. onCreate configures the WebView and registers the initCmbSignNetPay bridge
 * function. It then clears cookies and loads the page URL with a lang parameter. setBankPayResult
 * must set the callback before the activity starts. The callback is cleared after it reports, so
 * each payment is reported once. Leaving without a success status is reported as cancelPay.
 */
package com.didi.unifiedPay.sdk.bankPay;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cmb.pb.util.CMBKeyboardFunc;

import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.OverrideUrlLoader;
import com.didi.sdk.webview.WebActivity;

import org.json.JSONObject;

public class BankPayActivity extends WebActivity {
	private static final String jsBridgeName = "DidiJSBridge";
	private FusionBridgeModule fusionBridge;
	/**
	 * Static so the caller can hand it over before the activity exists; only one pending payment
	 * can be tracked at a time.
	 */
	private static IBankPayResult sPayResultCallback = null;

    /**
     * Statuses "0" and "2" set this flag, and finish() reads it to choose between onPaySuccess and
     * cancelPay.
     */
    private boolean paySucceeded = false;
    private BaseWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
        initFusionBridge();
        loadPayPage();
    }

    @Override
    protected boolean shouldInterceptOpenUrl() {
        return true;
    }

    private void initWebView() {
        webView = getWebView();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // Every URL the page loads is offered to CMBKeyboardFunc.HandleUrlCall, and its return
        // value becomes the override decision.
        addOverrideUrlLoader(new OverrideUrlLoader() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return new CMBKeyboardFunc(BankPayActivity.this).HandleUrlCall(webView, url);
            }
        });
    }

    private void initFusionBridge() {
        fusionBridge = getFusionBridge();
        fusionBridge.addFunction("initCmbSignNetPay", new FusionBridgeModule.Function() {
            @Override
            public JSONObject execute(JSONObject params) {
                // Missing params, a missing pay_status, or a value other than "0", "1" or "2" is
                // ignored; the function always returns null to the page.
                if (params != null && params.has("pay_status")) {
                    String status = params.optString("pay_status");
                    // "0" only records success. The page stays open, and the success is reported
                    // when the activity finishes.
                    if ("0".equals(status)) {
                        paySucceeded = true;
                    } else if ("1".equals(status)) {
                        // After a 2000 ms delay, status "1" reports onPayFail and clears the
                        // callback before finish(), so finish() finds it null and does not also
                        // call cancelPay.
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (sPayResultCallback != null) {
                                    paySucceeded = false;
                                    sPayResultCallback.onPayFail();
                                    sPayResultCallback = null;
                                }
                                finish();
                            }
                        }, 2000L);
                    } else if ("2".equals(status)) {
                        // The flag is set at once, so if the activity finishes during the 2000 ms
                        // delay, finish() still reports success. The delayed run then finds the
                        // callback cleared and only calls finish() again, which reports nothing.
                        paySucceeded = true;
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (sPayResultCallback != null) {
                                    paySucceeded = false;
                                    sPayResultCallback.onPaySuccess();
                                    sPayResultCallback = null;
                                }
                                finish();
                            }
                        }, 2000L);
                    }
                }

                return null;
            }
        });

    }

    @Override
    public void finish() {
        super.finish();

        if (paySucceeded) {
            if (sPayResultCallback != null) {
                sPayResultCallback.onPaySuccess();
            }
        } else {
            if (sPayResultCallback != null) {
                sPayResultCallback.cancelPay();
            }
        }
        sPayResultCallback = null;
    }

    public interface IBankPayResult {
        void onPaySuccess();

        void onPayFail();

        void cancelPay();
    }

    public static void setBankPayResult(IBankPayResult payCallback)  {
        BankPayActivity.sPayResultCallback = payCallback;
    }

    private void loadPayPage() {
        try {
            // Cookies are cleared before the load; if clearing throws, the page is still loaded.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(buildUrlWithLang(mFusionWebModel.url));
        } catch (Exception e) {
            webView.loadUrl(buildUrlWithLang(mFusionWebModel.url));
        }
    }

    private String buildUrlWithLang(String url) {
        // Appends a lang query parameter with the current locale code. For example, a URL whose
        // query is a=1 ends up with a=1&lang= followed by that code.
        Uri uri = Uri.parse(url);
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.appendQueryParameter("lang", MultiLocaleStore.getInstance().getLocaleCode());
        uri = uriBuilder.build();
        return uri.toString();
    }

}
