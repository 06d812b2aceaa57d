/*
 * Shows a web page with the fare estimate breakdown and turns load failures into a tappable error
 * panel. onCreate inflates the layout and derives the city id. initViews then wires the title bar,
 * the web view and its client before readIntentExtras reads the display type and starts loading,
 * so the views exist before the first load touches them. Navigations that FusionWebViewClient does
 * not claim open in a separate WebActivity, keeping this page in place. On a load error the web
 * view is blanked and an error panel is shown; retryClickListener, shared with the client, steps
 * back, reloads the estimate page or reloads the current one.
 */
package com.didi.onecar.business.car.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.data.home.FormStore;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.FusionWebViewClient;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.travel.psnger.model.response.EstimateItem;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.garmetro.guarana.R;

import org.json.JSONObject;

/**
 * 预估价格详情页面
 */
public class GuaEstimatePriceActivity extends Activity {

    public static final String displayTypeKey = "display_type";
    public static final String startAddressKey = "key_start_address";
    public static final String endAddressKey = "key_end_address";
    public static final String carLevelKey = "key_car_level";
    public static final String comboIdKey = "key_combo_id";
    public static final String airportType = "airport";
    public static final String tempTimeKey = "key_temp_time";

    /**
     * The activity itself, kept so the anonymous client and retry listener can start intents and
     * show toasts.
     */
    private Context context;
    private long tempTime;

    private CommonTitleBar titleBar;
    private FusionWebView webView;
    private ProgressBar progressBar;
    private LayoutInflater layoutInflater;

    private View errorView;
    private ImageView errorImage;
    private TextView errorText;

    private FormStore formStore;

    private String displayType;
    private String cityId = "";

    /**
     * Both addresses start null; loadEstimateData fills them, and the chartered type fills only
     * startAddress.
     */
    private Address startAddress = null;
    private Address endAddress = null;
    private long departureTime;
    private String lang;
    private String priceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        formStore = FormStore.getInstance();
        layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.gua_estimate_detail_price, null);

        // Prefers the city of the start address in the form store and falls back to the located
        // city without one; concatenation with "" gives its string form, e.g. 1 becomes "1".
        Address address = FormStore.getInstance().getFromAddress2();
        if (address != null) {
            cityId = address.getCityId() + "";
        } else {
            cityId = LocationHelper2.getInstance().getCityId2() + "";
        }

        // Content must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(view);
        initViews();
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without extras, displayType stays null and tempTime stays 0, which selects the
        // non-chartered branch below.
        if (intent != null && intent.getExtras() != null) {
            displayType = intent.getExtras().getString(displayTypeKey);
            tempTime = intent.getExtras().getLong(tempTimeKey);
        }
        loadEstimateData();
    }

    private void loadEstimateData() {
        // The estimate page is requested before the addresses and estimate fields below are read,
        // and its URL carries none of them.
        loadDefaultUrl();

        // Chartered trips take their start address from the launching intent and leave endAddress
        // null; any other type copies both ends from the form store.
        if ("chartered".equals(displayType)) {
            //包车
            startAddress = (Address) getIntent().getExtras().get(startAddressKey);
        } else {
            startAddress = formStore.getFromAddress2();
            endAddress = formStore.getToAddress2();
        }

        EstimateItem estimateItem = (EstimateItem) formStore.getParamOrNull("store_key_estimate_item");
        // The estimate's detail string is parsed as JSON, where optLong gives 0 and optString
        // gives "" for missing keys. A string that is not valid JSON throws, leaving all three
        // fields unchanged.
        if (estimateItem != null && !TextUtils.isEmpty(estimateItem.detailDataForH5)) {
            try {
                JSONObject jsonObject = new JSONObject(estimateItem.detailDataForH5);
                departureTime =  jsonObject.optLong("departure_time");
                lang = jsonObject.optString("lang");
                priceToken = jsonObject.optString("price_token");
            } catch (Throwable e) {
            }
        }
    }

    private void loadDefaultUrl() {
        loadEstimateUrl(webView);
    }

    private void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.gua_estimate_detail_title);
        progressBar = (ProgressBar) findViewById(R.id.gua_estimate_web_progress);
        webView = (FusionWebView) findViewById(R.id.gua_estimate_webview);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        errorView = findViewById(R.id.gua_errorView);
        errorImage = (ImageView) findViewById(R.id.gua_imgError);
        errorText = (TextView) findViewById(R.id.gua_txtError);
        // Title-bar back and system back both go through finishActivity, so they share the
        // slide-back animation.
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        webView.setWebViewClient(new FusionWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only navigations that FusionWebViewClient leaves unhandled are redirected; those
                // it claims keep its own result.
                boolean shouldOverride = super.shouldOverrideUrlLoading(view, url);
                if (!shouldOverride) {
                    // The link opens in a new WebActivity with caching off, base parameters posted
                    // and an empty title. Returning true stops this web view from leaving the
                    // estimate page.
                    WebViewModel webViewModel = new WebViewModel();
                    webViewModel.isSupportCache = false;
                    webViewModel.isPostBaseParams = true;
                    webViewModel.title = "";

                    Uri.Builder builder = Uri.parse(url).buildUpon();
                    // Appends the current locale as a lang query parameter, so a link with query
                    // a=1 becomes a=1&lang= followed by the locale code; an existing lang
                    // parameter is not replaced.
                    builder.appendQueryParameter("lang", MultiLocaleStore.getInstance().getLocaleCode());
                    webViewModel.url = builder.build().toString();
                    Logger2.debug("model.url: " + webViewModel.url);

                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("web_view_model", webViewModel);
                    startActivity(intent);
                    return true;
                } else {
                    return shouldOverride;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is visible from page start until onPageFinished hides it, and
                // the title is set only once a page finishes.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                titleBar.setTitle(R.string.gua_estimate_detail_title);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Skipped while the activity is finishing, so a late error does not change a
                // closing screen.
                if (!isFinishing()) {
                    webView.setVisibility(View.GONE);
                    // Loading empty data with no base URL clears the failed page and leaves the
                    // web view's URL as about:blank, which the retry listener checks for. Caching
                    // is then turned off so later loads go to the network.
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    errorView.setVisibility(View.VISIBLE);
                    // File-not-found and timeout get no retry handler; host lookup, connect,
                    // proxy auth and any other error can be retried by tapping.
                    if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                        errorImage.setImageResource(R.drawable.icon_webview_error_notfound);
                        errorText.setText(R.string.webview_error_notfound);
                        errorView.setOnClickListener(null);
                    } else if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                            || errorCode == WebViewClient.ERROR_CONNECT
                            || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                        errorImage.setImageResource(R.drawable.icon_webview_error_busy);
                        errorText.setText(R.string.webview_error_connectfail);
                        errorView.setOnClickListener(retryClickListener);
                        // Image and text are made non-clickable so taps on them reach the error
                        // panel's retry listener.
                        errorImage.setClickable(false);
                        errorText.setClickable(false);
                    } else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                        errorImage.setImageResource(R.drawable.icon_webview_error_busy);
                        errorText.setText(R.string.webview_error_busy);
                        errorView.setOnClickListener(null);
                    } else {
                        errorImage.setImageResource(R.drawable.icon_webview_error_busy);
                        errorText.setText(R.string.webview_error_connectfail);
                        errorView.setOnClickListener(retryClickListener);
                        errorImage.setClickable(false);
                        errorText.setClickable(false);
                    }
                    // Every error case ends with a 16sp message and a long network-failure toast.
                    errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ToastHelper.showLongInfo(context, R.string.car_net_fail_tip);
                }
            }
        });
    }

    /**
     * Looks up the estimate item under the display type as well as the store key, unlike the
     * single-key lookup in loadEstimateData.
     */
    public EstimateItem getEstimateItem() {
        return (EstimateItem) formStore.getParamOrNull(
                displayType, "store_key_estimate_item");
    }

    /**
     * Uses the configured estimate URL, or the built-in default when the config value is empty. It
     * switches from the error panel back to the web view before loading, and it always returns
     * true.
     */
    private boolean loadEstimateUrl(FusionWebView webView) {
        String url = DDTravelConfigStore.getInstance().getEstimatePriceUrl();
        Uri.Builder builder = Uri.parse(TextUtil.isEmpty(url) ?
                "https://static.rides.example/passenger/apps/price/estimate-v2/index.html" : url).buildUpon();

        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(builder.build().toString());
        return true;
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        // overridePendingTransition comes right after finish so the slide-back animation replaces
        // the default exit transition.
        finish();
        overridePendingTransition(R.anim.slide_back_in,
                R.anim.slide_back_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any loading dialog that DialogHelper still holds when this screen goes away.
        DialogHelper.removeLoadingDialog();
    }

    /**
     * Shared by the error panel for the retryable cases; as an instance field it is set at
     * construction, before any page can fail.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        // Time of the last accepted retry in milliseconds; starting at 0 lets the first tap
        // through.
        private long lastClickTime = 0L;

        @Override
        public void onClick(View v) {
            // With no network a toast is shown and lastClickTime is left alone, so the next tap is
            // not throttled.
            if (!NetUtil.isAvailable(context)) {
                ToastHelper.showLongInfo(context, R.string.car_net_fail_tip);
                return;
            }
            long currentTime = System.currentTimeMillis();
            // Taps within 3000 ms of the last accepted one are ignored: with the last at 8000, a
            // tap at 10000 (gap 2000) does nothing, while one at 11500 (gap 3500) retries.
            if (currentTime - lastClickTime > 3000L) {
                // With history the web view steps back. Otherwise about:blank means the failed
                // page was cleared, so the estimate page is loaded afresh; any other URL is simply
                // reloaded.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (webView.getUrl().equals("about:blank")) {
                        loadEstimateUrl(webView);
                    } else {
                        webView.reload();
                    }
                }
                // These visibility changes happen on every accepted retry, including the goBack
                // and reload paths that do not go through loadEstimateUrl.
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                lastClickTime = currentTime;
            }
        }
    };
}
