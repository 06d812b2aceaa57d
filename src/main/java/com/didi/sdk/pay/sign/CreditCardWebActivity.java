/*
 * Hosts a card-verification web flow. It reads a target url, a JSON set of form fields, an
 * optional title and a return url from the launching Intent. It posts the fields as a URL-encoded
 * form on a pooled task and hands the HTML reply through a Handler to the WebView, using the
 * target url as base so relative links resolve. While pages load, any URL starting with the return
 * url is parsed for errno and errmsg, which become the activity result before the screen finishes.
 * Back navigation walks history past blank or duplicate entries before giving up.
 */
package com.didi.sdk.pay.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.didi.product.br.R;
import com.didi.sdk.common.DDThreadPool;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebTitleBar;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CreditCardWebActivity extends WebActivity {
    /**
     * Key in the posted JSON whose value is also copied into termUrl while the form is built.
     */
    public static final String TERM_URL = "TermUrl";
    private BaseWebView webView;
    private String title;
    private String postData;
    private String url;
    private WebTitleBar titleBar;
    private Handler handler;
    private String termUrl;

    /**
     * Prefix of the URL that marks the end of the flow; when it is empty or missing, onPageStarted
     * never parses a result.
     */
    private String backUrl;

    /**
     * Views must be bound and the Handler built before setupWebView, because that starts the post
     * whose reply reaches webView through the Handler.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sign_web);
        titleBar = (WebTitleBar) findViewById(R.id.web_title_bar);
        webView = (BaseWebView) findViewById(R.id.web_view);
        // The Handler is created here on the main thread and binds to its Looper, so handleMessage
        // runs where WebView calls are allowed.
        handler = new WebViewHandler(webView);
        title = getIntent().getStringExtra("title");
        postData = getIntent().getStringExtra("postData");
        url = getIntent().getStringExtra("url");
        backUrl = getIntent().getStringExtra("backUrl");
        setupTitleBar();
        setupWebView();
    }

    private void setupTitleBar() {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleName(title);
        }
        // The close button starts hidden and is shown only by onPageFinished, once the page
        // history allows going back.
        titleBar.setCloseBtnVisibility(View.GONE);
        titleBar.setMoreBtnVisibility(View.GONE);
        titleBar.setOnBackClickListener(backClickListener);
        titleBar.setOnCloseClickListener(closeClickListener);
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);

        webView.setWebViewClient(new BaseWebView.WebViewClientEx(webView) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (CreditCardWebActivity.this.webView.canGoBack()) {
                    CreditCardWebActivity.this.titleBar.setCloseBtnVisibility(View.VISIBLE);
                } else {
                    CreditCardWebActivity.this.titleBar.setCloseBtnVisibility(View.GONE);
                }
                String titleString = webView.getTitle();
                // When the base model allows it, the page title replaces the bar title. A null or
                // about:blank title becomes blank, and a title containing the current URL's host
                // is replaced by the app name.
                if (CreditCardWebActivity.this.mFusionWebModel.canChangeWebViewTitle) {
                    if (titleString == null) {
                        titleString = "";
                    } else if (TextUtils.equals(titleString, "about:blank")) {
                        titleString = "";
                    } else if (webView.getUrl() != null) {
                        Uri uri = Uri.parse(webView.getUrl());
                        if (uri.getHost() != null) {
                            if (titleString.contains(uri.getHost())) {
                                titleString = CreditCardWebActivity.this.getString(R.string.app_name);
                            }
                        }
                    }
                    CreditCardWebActivity.this.titleBar.setTitleName(titleString);
                }
                CreditCardWebActivity.this.webView.requestFocus();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Only URLs beginning with backUrl end the flow. For example,
                // backUrl?errno=1&errmsg=Card%20declined yields errno "1" and errmsg "Card
                // declined", returned with RESULT_FIRST_USER.
                if (!TextUtil.isEmpty(backUrl) && !TextUtil.isEmpty(url) && url.startsWith(backUrl)) {
                    Log.e("CreditCardWebActivity", url);
                    try {
                        Map<String, String> query = new LinkedHashMap<>();
                        String[] params = new URL(url).getQuery().split("&");
                        for (String param : params) {
                            // Each pair is split at its first '='. A pair without one makes
                            // substring throw, as does a URL with no query; the exception is
                            // caught, no result is set and loading continues.
                            int index = param.indexOf("=");
                            String name = URLDecoder.decode(param.substring(0, index), "UTF-8");
                            String value = URLDecoder.decode(param.substring(index + 1), "UTF-8");
                            // LinkedHashMap keeps the query order, and for a repeated name the
                            // later value wins.
                            query.put(name, value);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("ADYEN_ERROR_NO", query.get("errno"));
                        intent.putExtra("ADYEN_ERROR_MSG", query.get("errmsg"));
                        CreditCardWebActivity.this.setResult(Activity.RESULT_FIRST_USER, intent);
                        finish();
                    } catch (Exception e) {
                    }
                }
                // The super call still runs after finish, so the base client sees every page
                // start.
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                return super.shouldInterceptRequest(webView, request);
            }
        });
        // Stored cookies are dropped before the post so the form goes out without any left from an
        // earlier session; a failure here is only printed and the post still goes ahead.
        try {
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        submitPostDataAsync();
    }


    /**
     * Builds the form from postData and sends it to url. Any HTML body goes to
     * sendResultToWebView, while a parse or network error is only printed and the WebView stays
     * empty.
     */
    private void submitPostDataAsync() {
        DDThreadPool.getInstance().addUiTask(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    List<NameValuePair> nvps = new ArrayList<>();
                    // postData must be a JSON object string, and each key becomes a form field
                    // with its value as a string. For example, {"a":"1","TermUrl":"t"} is sent as
                    // a=1&TermUrl=t, and termUrl becomes "t".
                    JSONObject jsonObject = new JSONObject(postData);
                    Iterator<String> ite = jsonObject.keys();
                    while (ite.hasNext()) {
                        String key = ite.next();
                        nvps.add(new BasicNameValuePair(key, jsonObject.getString(key)));
                        if (TERM_URL.equals(key)) {
                            termUrl = jsonObject.getString(key);
                        }
                    }
                    // With no fields the request is sent without a body.
                    if (nvps.size() > 0) {
                        httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                    }
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    if (httpResponse != null) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        if (httpEntity != null) {
                            String result = EntityUtils.toString(httpEntity, "UTF-8");
                            sendResultToWebView(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Packs the url and the reply into a what-0 message; the bundle keys must match those read in
     * WebViewHandler.handleMessage.
     */
    private void sendResultToWebView(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("result", result);
        Message message = Message.obtain();
        message.what = 0;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the activity's WebView alive;
     * if the view has been collected, the reply is dropped.
     */
    static class WebViewHandler extends Handler {
        WeakReference<BaseWebView> viewRef;

        WebViewHandler(BaseWebView webView) {
            viewRef = new WeakReference<BaseWebView>(webView);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    String url = bundle.getString("url");
                    String result = bundle.getString("result");
                    BaseWebView view = viewRef.get();
                    if (view != null) {
                        view.loadDataWithBaseURL(url, result, "text/html", "UTF-8", null);
                    }
            }
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Starts at the previous entry (index -1) and moves further back until it finds one whose URL
     * is neither the current one nor about:blank. With history A, B, about:blank, current C, it
     * skips about:blank and jumps two back to B. If no entry qualifies, it returns false and, when
     * finishOnCancel is set, ends the screen with RESULT_OK.
     */
    @Override
    public boolean goBack(boolean finishOnCancel) {
        WebBackForwardList list = webView.copyBackForwardList();
        String currentURL = webView.getUrl();
        int index = -1;
        boolean handled = false;
        while (webView.canGoBackOrForward(index)) {
            // canGoBackOrForward(index) keeps currentIndex + index inside the copied list before
            // the item is read.
            WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() + index);
            String url = item == null ? null : item.getUrl();
            if (url != null && !TextUtils.equals(url, currentURL) &&
                    !TextUtils.equals(url, "about:blank")) {
                webView.goBackOrForward(index);
                handled = true;
                break;
            }
            index--;
        }
        if (!handled && finishOnCancel) {
            cancelAndFinish();
        }
        return handled;
    }

    /**
     * RESULT_OK with no data marks a cancel, unlike the RESULT_FIRST_USER result that carries
     * errno and errmsg from onPageStarted.
     */
    private void cancelAndFinish() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The hardware back key always closes the screen rather than stepping back through goBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
