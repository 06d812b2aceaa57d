/*
 * Runs a PayPal authorisation page in the shared web container and turns its redirects into an
 * activity result. A URL loader watches navigation. The authentication callback hands its token to
 * the payment API for verification, the cancel callback reports a cancel, and either path finishes
 * the screen. A progress dialog shown at creation is dismissed when a page finishes loading or the
 * activity is destroyed.
 */
package com.didi.sdk.pay.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.didi.one.login.LoginFacade;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.product.br.R;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.view.dialog.DDProgressDialogFragmentStrategy;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.webview.OverrideUrlLoader;
import com.didi.sdk.webview.WebActivity;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class PayPalActivity extends WebActivity {
    public static final String PAYPAL_CALL_CANCEL_URL = "https://pay.payment.example/web_wallet/passenger/withhold/v1/paypal/cancel/callback";
    public static final String PAYPAL_CALL_BACK_URL = "https://pay.payment.example/web_wallet/passenger/withhold/v1/paypal/authentication/callback";
    /**
     * ERRNO and ERRMSG are the Intent extra keys; the ERRNO_* values are what deliverResult stores
     * under ERRNO.
     */
    public static final String ERRNO = "errno";
    public static final String ERRMSG = "errmsg";
    public static final int ERRNO_SUCCESS = 0;
    public static final int ERRNO_FAIL = 1;
    public static final int ERRNO_CANCEL = 2;

    /**
     * Channel id passed to paypalVerify alongside the redirect token.
     */
    public static final int CHANNEL_PAYPAY = 152;
    private ProgressDialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addUrlOverrideLoader();
        if (progressDialog == null) {
            progressDialog = new DDProgressDialogFragmentStrategy();
            progressDialog.setContent(getString(R.string.pay_sign_paypal_loading), true);
        }
        // The custom client replaces the base one so that page completion can dismiss the progress
        // dialog.
        getWebView().setWebViewClient(new PayPalWebViewClient(getWebView()));
        progressDialog.show(getSupportFragmentManager(), null);
    }

    private void addUrlOverrideLoader() {
        addOverrideUrlLoader(new OverrideUrlLoader() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // contains rather than equals lets a callback match with its query string
                // attached. Returning true keeps the WebView from loading either callback page.
                if (!TextUtils.isEmpty(url) && url.contains(PAYPAL_CALL_BACK_URL)) {
                    Uri uri = Uri.parse(url);
                    // This token comes from the redirect's query and may be null if it carries
                    // none; param.token is set separately from the login session.
                    String token = uri.getQueryParameter("token");
                    DIdiNoPasswordData.Param param = new DIdiNoPasswordData.Param();
                    param.token = LoginFacade.getToken();
                    param.bindType = 1;
                    // The screen stays open until the verify call answers. Any non-zero errno from
                    // the reply is reported as ERRNO_FAIL with its errmsg, and a transport failure
                    // as ERRNO_FAIL with the exception text.
                    DidiPayApiFactory.createDidiPay().paypalVerify(PayPalActivity.this, param, token, CHANNEL_PAYPAY, new RpcService.Callback<RpcBase>() {
                        @Override
                        public void onSuccess(RpcBase result) {
                            handleResult(result);
                        }

                        @Override
                        public void onFailure(IOException exception) {
                            deliverResult(ERRNO_FAIL, exception.toString());
                            finish();
                        }

                        public void handleResult(RpcBase result) {
                            if (result.errno == ERRNO_SUCCESS) {
                                deliverResult(ERRNO_SUCCESS, result.errmsg);
                            } else {
                                deliverResult(ERRNO_FAIL, result.errmsg);
                            }
                            finish();
                        }
                    });
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains(PAYPAL_CALL_CANCEL_URL)) {
                    deliverResult(ERRNO_CANCEL, "cancel");
                    finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Extends the container's client so hybrid handling keeps working, while page completion also
     * closes the loading dialog.
     */
    public class PayPalWebViewClient extends ToneWebViewClient {
        public PayPalWebViewClient(HybridableContainer container) {
            super(container);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The result code is always RESULT_OK, so callers must read ERRNO to tell success, failure and
     * cancel apart.
     */
    private void deliverResult(int errno, String errmsg) {
        Intent intent = new Intent();
        intent.putExtra(ERRNO, errno);
        intent.putExtra(ERRMSG, errmsg);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * The dialog is also dismissed here in case no page ever finished loading.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
