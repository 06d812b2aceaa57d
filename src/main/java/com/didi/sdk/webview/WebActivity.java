/*
 * Runs one web page screen: onCreate reads the WebViewModel from the intent, builds the views,
 * registers the bridge functions when the model allows JavaScript, creates the model's plug-ins
 * and, when asked, speech, and then opens the page unless a subclass takes over through
 * shouldInterceptOpenUrl. Bridge modules report back through updateUI, which hands the work to the
 * main thread, where it drives the title and the tool menu behind the title bar's more button.
 * Lifecycle calls and activity results are passed on to every loaded plug-in, and results also to
 * the pay function and PayModule. ToneWebViewClient lets registered override loaders take links
 * before the hybrid client and keeps the loading bar, error view, close button and title in step
 * with the page.
 */
package com.didi.sdk.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.onehybrid.container.BaseHybridableActivity;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.passenger.sdk.R;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.fusionbridge.module.PayModule;
import com.didi.sdk.log.Logger;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.jsbridge.JsCallbackWraper;
import com.didi.sdk.webview.jsbridge.functions.FunGetH5Cache;
import com.didi.sdk.webview.jsbridge.functions.FunGetHydraData;
import com.didi.sdk.webview.jsbridge.functions.FunSetH5Cache;
import com.didi.sdk.webview.jsbridge.functions.FuncApolloGetToggle;
import com.didi.sdk.webview.jsbridge.functions.FuncCallNativeLogin;
import com.didi.sdk.webview.jsbridge.functions.FuncCallNativeLoginWithCallback;
import com.didi.sdk.webview.jsbridge.functions.FuncCoupon;
import com.didi.sdk.webview.jsbridge.functions.FuncGetContacts;
import com.didi.sdk.webview.jsbridge.functions.FuncGetLocationInfo;
import com.didi.sdk.webview.jsbridge.functions.FuncGetSystemInfo;
import com.didi.sdk.webview.jsbridge.functions.FuncGetUserInfo;
import com.didi.sdk.webview.jsbridge.functions.FuncHideEntrance;
import com.didi.sdk.webview.jsbridge.functions.FuncHideProgressHUD;
import com.didi.sdk.webview.jsbridge.functions.FuncInitEntrance;
import com.didi.sdk.webview.jsbridge.functions.FuncInvokeEntrance;
import com.didi.sdk.webview.jsbridge.functions.FuncOpenNativeWebPage;
import com.didi.sdk.webview.jsbridge.functions.FuncPageRefresh;
import com.didi.sdk.webview.jsbridge.functions.FuncShowEntrance;
import com.didi.sdk.webview.jsbridge.functions.FuncShowProgressHUD;
import com.didi.sdk.webview.jsbridge.functions.FuncTraceLog;
import com.didi.sdk.webview.jsbridge.functions.FuncUnipay;
import com.didi.sdk.webview.jsbridge.functions.FuncUpdateTitle;
import com.didi.sdk.webview.jsbridge.functions.FuncUploadUserLog;
import com.didi.sdk.webview.jsbridge.functions.FuncVerifyComponent;
import com.didi.sdk.webview.jsbridge.functions.FuncWebPageClose;
import com.didi.sdk.webview.plugin.BaseWebPlugin;
import com.didi.sdk.webview.plugin.model.WebActivityParamsModel;
import com.didi.sdk.webview.tool.WebToolCallBack;
import com.didi.sdk.webview.tool.WebViewToolDialog;
import com.didi.sdk.webview.tool.WebViewToolModel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.ShareApi;

/**
 * The app's web page screen: opens the WebViewModel given as the "web_view_model" extra in a
 * BaseWebView under a WebTitleBar, and answers the page's bridge calls (the functions below, the
 * model's plug-ins and, for trusted pages, speech).
 */
public class WebActivity extends BaseHybridableActivity implements UpdateUIHandler,
        FuncUpdateTitle.Callback, FuncInitEntrance.Callback, FuncShowEntrance.Callback,
        FuncHideEntrance.Callback, FuncInvokeEntrance.Callback {

    /**
     * The intent extra holding the Serializable WebViewModel; when it is missing onCreate falls
     * back to a new default model.
     */
    public static final String KEY_WEB_VIEW_MODEL = "web_view_model";

    /** the names the page calls the functions by ("DidiJSBridge") */
    public static final String FUNC_GET_USER_INFO = "getUserInfo";
    public static final String FUNC_GET_SYSTEM_INFO = "getSystemInfo";
    public static final String FUNC_GET_LOCATION_INFO = "getLocationInfo";
    public static final String FUNC_APOLLO_GET_TOGGLE = "apolloGetToggle";
    public static final String FUNC_CALL_NATIVE_LOGIN = "callNativeLogin";
    public static final String FUNC_CALL_NATIVE_LOGIN_WITH_CALLBACK = "callNativeLoginWithCallback";
    public static final String FUNC_COUPON = "selectCoupon";
    public static final String FUNC_GET_CONTACTS = "getContacts";
    public static final String FUNC_OPEN_NATIVE_WEB_PAGE = "openNativeWebPage";
    public static final String FUNC_UPDATE_TITLE = "updateNaviTitle";
    public static final String FUNC_PAGE_CLOSE = "closePage";
    public static final String FUNC_SHOW_PROGRESS_HUD = "showProgressHUD";
    public static final String FUNC_HIDE_PROGRESS_HUD = "hideProgressHUD";
    public static final String FUNC_PAGE_REFRESH = "pageRefresh";
    public static final String FUNC_TRACE_LOG = "traceLog";
    public static final String FUNC_UPLOAD_USER_LOG = "uploadUserLog";
    public static final String FUNC_UNIPAY = "unifiedPay";
    public static final String FUNC_VERIFY_COMPONENT = "openVerifyComponent";
    public static final String FUNC_GET_H5_CACHE = "getH5Cache";
    public static final String FUNC_SET_H5_CACHE = "setH5Cache";
    public static final String FUNC_GET_HYDRA_DATA = "getHydraData";
    public static final String FUNC_HIDE_ENTRANCE = "hideEntrance";
    public static final String FUNC_INVOKE_ENTRANCE = "invokeEntrance";
    /** the names the page calls these by through the hybrid bridge (FusionBridgeModule) */
    public static final String FUNC_INIT_ENTRANCE = "initEntrance";
    public static final String FUNC_SHOW_ENTRANCE = "showEntrance";

    /** UpdateUIHandler actions of the hybrid modules for the page's tool menu */
    public static final String ACTION_INIT_ENTRANCE = "init_entrance";
    public static final String ACTION_SHOW_ENTRANCE = "show_entrance";
    public static final String ACTION_INVOKE_ENTRANCE = "invoke_entrance";
    public static final String ACTION_HIDE_ENTRANCE = "hide_entrance";

    /**
     * Read by the title, bridge, loading and finish code; onCreate may replace it once, after the
     * plug-ins have run.
     */
    protected WebViewModel mFusionWebModel;

    private BaseWebView mWebView;
    private WebTitleBar mWebTitleBar;
    private ProgressBar mProgressBar;
    private View mErrorView;
    private JavascriptBridge mJsBridge;
    private FuncUnipay mFuncUnipay;
    private SpeechRecSDK mSpeechRecSDK;
    /**
     * Asked in order by ToneWebViewClient before the hybrid client; addOverrideUrlLoader keeps out
     * null and duplicates.
     */
    private final List<OverrideUrlLoader> mOverrideUrlLoaders = new ArrayList<OverrideUrlLoader>();
    /**
     * Filled by loadPlugins in model order; every lifecycle callback and onActivityResult goes to
     * each entry, and onDestroy empties it.
     */
    private final List<BaseWebPlugin> mPlugins = new ArrayList<BaseWebPlugin>();
    /**
     * Entries of the tool menu, set by setWebViewToolData; null or empty means the more button is
     * hidden and showToolDialog does nothing.
     */
    private List<WebViewToolModel> mToolItems;
    private final WebViewToolDialog mToolDialog = new WebViewToolDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFusionWebModel = (WebViewModel) getIntent().getSerializableExtra(KEY_WEB_VIEW_MODEL);
        // A missing extra still gives a model, so the code below can read its flags without null
        // checks.
        if (mFusionWebModel == null) {
            mFusionWebModel = new WebViewModel();
        }
        setContentView(R.layout.a_web);
        mWebTitleBar = (WebTitleBar) findViewById(R.id.web_title_bar);
        mWebView = (BaseWebView) findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.web_progress);
        mErrorView = findViewById(R.id.web_error_view);
        initTitleBar();
        // Retry hides the error view and reloads; onReceivedError shows it again if the load fails
        // once more.
        mErrorView.findViewById(R.id.web_error_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                mWebView.reload();
            }
        });

        mWebView.setWebViewSetting(mFusionWebModel);
        // The screen itself takes the bridge modules' UI requests; see updateUI.
        mWebView.setUpdateUIHandler(this);
        // The web view is passed as the HybridableContainer for the hybrid client.
        mWebView.setWebViewClient(new ToneWebViewClient(mWebView));
        mJsBridge = mWebView.getJsBridge();
        // Without isSuportJs no function is added to either bridge, so the page's calls find
        // nothing here; plug-ins are still loaded.
        if (mFusionWebModel.isSuportJs) {
            registerFunctions();
        }
        // Plug-ins run after the functions are registered, so they get the bridge with those
        // functions already in it.
        loadPlugins(savedInstanceState);
        if (mFusionWebModel.isSuportSpeechJs) {
            mSpeechRecSDK = new SpeechRecSDK(this);
        }
        // a plug-in may have changed the model (e.g. added parameters) in the intent
        WebViewModel model = (WebViewModel) getIntent().getSerializableExtra(KEY_WEB_VIEW_MODEL);
        if (model != null) {
            mFusionWebModel = model;
        }
        // Loading comes last, after the title bar, bridges and plug-ins are ready, so the page's
        // first calls find them.
        if (!shouldInterceptOpenUrl()) {
            loadModel(mFusionWebModel);
        }
    }

    private void initTitleBar() {
        // A null model title shows as empty; the page's own title may replace it later when
        // canChangeWebViewTitle is set.
        mWebTitleBar.setTitleName(mFusionWebModel.title == null ? "" : mFusionWebModel.title);
        mWebTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebTitleBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebTitleBar.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToolDialog();
            }
        });
        // A right button is shown only when the model names a text resource; it opens the same
        // tool menu as the more button.
        if (mFusionWebModel.rightTextResId != 0) {
            TextView right = mWebTitleBar.getRightButton();
            right.setText(mFusionWebModel.rightTextResId);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToolDialog();
                }
            });
        }
    }

    private void registerFunctions() {
        // These functions hold the web view weakly, so a function kept by the bridge does not keep
        // a closed screen's view alive.
        WeakReference<BaseWebView> webViewRef = new WeakReference<BaseWebView>(mWebView);
        mJsBridge.addFunction(FUNC_GET_USER_INFO, new FuncGetUserInfo());
        mJsBridge.addFunction(FUNC_GET_SYSTEM_INFO, new FuncGetSystemInfo());
        mJsBridge.addFunction(FUNC_GET_LOCATION_INFO, new FuncGetLocationInfo(this));
        mJsBridge.addFunction(FUNC_APOLLO_GET_TOGGLE, new FuncApolloGetToggle());
        mJsBridge.addFunction(FUNC_CALL_NATIVE_LOGIN, new FuncCallNativeLogin(this));
        mJsBridge.addFunction(FUNC_CALL_NATIVE_LOGIN_WITH_CALLBACK, new FuncCallNativeLoginWithCallback(this));
        mJsBridge.addFunction(FUNC_COUPON, new FuncCoupon(this));
        mJsBridge.addFunction(FUNC_GET_CONTACTS, new FuncGetContacts(this));
        mJsBridge.addFunction(FUNC_OPEN_NATIVE_WEB_PAGE, new FuncOpenNativeWebPage(this));
        mJsBridge.addFunction(FUNC_UPDATE_TITLE, new FuncUpdateTitle(this));
        mJsBridge.addFunction(FUNC_PAGE_CLOSE, new FuncWebPageClose(this));
        mJsBridge.addFunction(FUNC_SHOW_PROGRESS_HUD, new FuncShowProgressHUD(webViewRef));
        mJsBridge.addFunction(FUNC_HIDE_PROGRESS_HUD, new FuncHideProgressHUD(webViewRef));
        mJsBridge.addFunction(FUNC_PAGE_REFRESH, new FuncPageRefresh(webViewRef));
        mJsBridge.addFunction(FUNC_TRACE_LOG, new FuncTraceLog());
        mJsBridge.addFunction(FUNC_UPLOAD_USER_LOG, new FuncUploadUserLog(this));
        // Kept in a field because onActivityResult hands it the pay screens' results.
        mFuncUnipay = new FuncUnipay(this, mJsBridge);
        mJsBridge.addFunction(FUNC_UNIPAY, mFuncUnipay);
        mJsBridge.addFunction(FUNC_VERIFY_COMPONENT, new FuncVerifyComponent(this));
        mJsBridge.addFunction(FUNC_GET_H5_CACHE, new FunGetH5Cache());
        mJsBridge.addFunction(FUNC_SET_H5_CACHE, new FunSetH5Cache());
        mJsBridge.addFunction(FUNC_GET_HYDRA_DATA, new FunGetHydraData());
        mJsBridge.addFunction(FUNC_HIDE_ENTRANCE, new FuncHideEntrance(this));
        mJsBridge.addFunction(FUNC_INVOKE_ENTRANCE, new FuncInvokeEntrance(this));
        // These two are reached through the hybrid bridge rather than DidiJSBridge;
        // getFusionBridge creates that module on first use.
        FusionBridgeModule fusionBridge = getFusionBridge();
        fusionBridge.addFunction(FUNC_INIT_ENTRANCE, new FuncInitEntrance(this));
        fusionBridge.addFunction(FUNC_SHOW_ENTRANCE, new FuncShowEntrance(this, this));
    }

    /**
     * Creates the plug-ins the model names (BaseWebPlugin classes) and starts them.
     */
    private void loadPlugins(Bundle savedInstanceState) {
        // One parameter object is shared by all plug-ins: the bridge, this screen, the intent and
        // the saved state.
        WebActivityParamsModel params = new WebActivityParamsModel(mJsBridge, this, getIntent(), savedInstanceState);
        for (String className : mFusionWebModel.getWebPlugins()) {
            try {
                // Each name must be a BaseWebPlugin subclass with a public no-argument
                // constructor.
                BaseWebPlugin plugin = (BaseWebPlugin) Class.forName(className).newInstance();
                mPlugins.add(plugin);
                plugin.onCreate(params);
            } catch (Exception e) {
                Logger.e("WebActivity", "web plug-in " + className + " not loaded: " + e);
            }
        }
    }

    /**
     * Opens the model's page: its URL with the common parameters when asked for, its custom
     * parameters posted or added to the URL.
     */
    protected void loadModel(WebViewModel model) {
        // No model or no URL opens nothing; a subclass that intercepts opening can call this
        // itself.
        if (model == null || TextUtils.isEmpty(model.url)) {
            return;
        }
        String url = model.url;
        if (model.isAddCommonParam) {
            // Example: with common parameters a=1 and b=x y, a URL ending in page becomes
            // page?a=1&b=x+y.
            url = appendQuery(url, commonParams());
        }
        // When posting, customparams becomes the request body, in the platform's default charset,
        // and is not put in the URL; a null body is sent as empty.
        if (model.isPostBaseParams) {
            String body = model.customparams == null ? "" : model.customparams;
            mWebView.postUrl(url, body.getBytes());
        } else {
            if (!TextUtils.isEmpty(model.customparams)) {
                url = appendQuery(url, model.customparams);
            }
            mWebView.loadUrl(url);
        }
    }

    private String commonParams() {
        StringBuilder query = new StringBuilder();
        // Keys are added as they are and only the values are URL-encoded; entries whose value is
        // null are skipped, so no key=null appears.
        for (Map.Entry<String, Object> param : CommonParamsUtil.addCommonParam(null, this).entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            try {
                // The first pair gets no leading ampersand, so the result can be handed to
                // appendQuery as it is.
                query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
        }
        return query.toString();
    }

    /**
     * Puts a query before any fragment and chooses the separator from what the URL already has.
     * Example: page?x=1#top with &y=2 drops the leading ampersand, splits off #top, finds a ? not
     * at the end and gives page?x=1&y=2#top; page with y=2 gives page?y=2, and page? gives
     * page?y=2 with no extra mark.
     */
    private static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        if (query.startsWith("&") || query.startsWith("?")) {
            query = query.substring(1);
        }
        int fragment = url.indexOf('#');
        String tail = fragment < 0 ? "" : url.substring(fragment);
        String head = fragment < 0 ? url : url.substring(0, fragment);
        String separator = !head.contains("?") ? "?" : (head.endsWith("?") || head.endsWith("&") ? "" : "&");
        return head + separator + query + tail;
    }

    /**
     * A subclass that opens its page itself answers true: the model's page is not opened.
     */
    protected boolean shouldInterceptOpenUrl() {
        // The default lets onCreate load the model's page.
        return false;
    }

    @Override
    public BaseWebView getWebView() {
        return mWebView;
    }

    /**
     * Goes back in the page's history; with nothing to go back to, closes the page when
     * finishOnCancel. True when it went back.
     */
    public boolean goBack(boolean finishOnCancel) {
        // Unlike onBackPressed, this leaves the error view as it is.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        if (finishOnCancel) {
            finish();
        }
        return false;
    }

    public WebTitleBar getWebTitleBar() {
        return mWebTitleBar;
    }

    public JavascriptBridge getJsBridge() {
        return mJsBridge;
    }

    public FusionBridgeModule getFusionBridge() {
        return mWebView.getFusionBridge();
    }

    /**
     * A loader asked first for every link the page opens; answering true takes the link.
     */
    public void addOverrideUrlLoader(OverrideUrlLoader loader) {
        // The same loader is not added twice, so it is asked only once per link.
        if (loader != null && !mOverrideUrlLoaders.contains(loader)) {
            mOverrideUrlLoaders.add(loader);
        }
    }

    public void removeOverrideUrlLoader(OverrideUrlLoader loader) {
        mOverrideUrlLoaders.remove(loader);
    }

    /**
     * The result the page gives back to the screen that opened it, unless a later setResult
     * replaces it.
     */
    public void setResultIntent(Intent intent) {
        // The result code is RESULT_CANCELED whatever the intent holds; only the data intent
        // carries the page's answer.
        setResult(RESULT_CANCELED, intent);
    }

    /**
     * Shows (true) or hides the loading dialog while the page waits for the app.
     */
    public void onHandleDialog(boolean show) {
        if (show) {
            // The dialog shows an empty message; BaseWebView reuses one dialog, so repeated calls
            // do not stack dialogs.
            mWebView.showLoadingDialog("");
        } else {
            mWebView.hiddenLoadProgress();
        }
    }

    @Override
    public void updateTitle(String title) {
        mWebTitleBar.setTitleName(title);
    }

    @Override
    public void updateUI(final String action, final Object... args) {
        // Views may only be changed on the main thread, so the action is handed to it;
        // runOnUiThread runs it at once when already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleUpdateUI(action, args);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void handleUpdateUI(String action, Object[] args) {
        // Only the first argument is read; a missing or empty array gives null, which the branches
        // that need it ignore.
        Object first = args != null && args.length > 0 ? args[0] : null;
        if (FusionWebView.ACTION_WEB_TITLE.equals(action)) {
            // The page's title replaces the bar's only when the model allows it and the title is
            // not just the page address.
            if (mFusionWebModel.canChangeWebViewTitle && first instanceof String && !isUrlTitle((String) first)) {
                mWebTitleBar.setTitleName((String) first);
            }
        } else if (ACTION_INIT_ENTRANCE.equals(action)) {
            // The menu's entries arrive as the first argument; anything that is not a List is
            // ignored.
            if (first instanceof List) {
                setWebViewToolData((List<WebViewToolModel>) first, null);
            }
        } else if (ACTION_SHOW_ENTRANCE.equals(action)) {
            showEntrance();
        } else if (ACTION_INVOKE_ENTRANCE.equals(action)) {
            showToolDialog();
        } else if (ACTION_HIDE_ENTRANCE.equals(action)) {
            hideEntrance();
        }
    }

    /** a page without a title shows its address as the title */
    private boolean isUrlTitle(String title) {
        String url = mWebView.getUrl();
        // Example: a page at site/a.html reporting the title site/a.html or a.html counts as an
        // address, since the URL contains it; so does any title starting with http, an empty one
        // or about:blank.
        return TextUtils.isEmpty(title) || "about:blank".equals(title)
                || (url != null && (url.contains(title) || title.startsWith("http")));
    }

    @Override
    public void setWebViewToolData(List<WebViewToolModel> data, String title) {
        mToolItems = data;
        // The more button follows the entries: shown for a non-empty list, hidden for null or
        // empty; the title argument is not used.
        mWebTitleBar.setMoreBtnVisibility(data != null && !data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEntrance() {
        // Only shows the button; without entries set, pressing it opens nothing.
        mWebTitleBar.setMoreBtnVisibility(View.VISIBLE);
    }

    @Override
    public void showEntrance(JsCallbackWraper jsCallback, String windowCallBack) {
        showEntrance();
    }

    @Override
    public void hideEntrance() {
        mWebTitleBar.setMoreBtnVisibility(View.GONE);
    }

    @Override
    public void invokeEntrance(final JsCallbackWraper jsCallbackWraper) {
        showToolDialog();
    }

    /**
     * The page's tool menu: its share entries, refresh, links.
     */
    protected void showToolDialog() {
        // No entries means no menu and no tracking event.
        if (mToolItems == null || mToolItems.isEmpty()) {
            return;
        }
        // Each opening of the menu is tracked with the page's current URL and the entry types.
        OmegaWebUtil.trackSharePagedShow(mToolItems, mWebView.getUrl());
        mToolDialog.show(this, mToolItems, new WebToolCallBack() {
            @Override
            public void showShareView(OneKeyShareModel oneKeyShareModel) {
                ShareApi.show(WebActivity.this, oneKeyShareModel, null);
            }

            @Override
            public void webRedirect(WebViewToolModel webViewToolModel) {
                // A redirect entry opens its URL in this same web view, not in a new screen.
                mWebView.loadUrl(webViewToolModel.redirect_url);
            }

            @Override
            public void refresh() {
                mWebView.reload();
            }

            // Nothing more is done when the menu closes.
            @Override
            public void close() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The error view is hidden before going back so the earlier page is not covered by the
        // last error.
        if (mWebView != null && mWebView.canGoBack()) {
            mErrorView.setVisibility(View.GONE);
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // With redirectClassName set, closing the page brings that screen up first; CLEAR_TOP with
        // SINGLE_TOP reuses it if it is already in the task and closes the screens above it.
        if (mFusionWebModel != null && !TextUtils.isEmpty(mFusionWebModel.redirectClassName)) {
            Intent intent = new Intent();
            intent.setClassName(this, mFusionWebModel.redirectClassName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                startActivity(intent);
            } catch (RuntimeException e) {
                Logger.e("WebActivity", "no screen " + mFusionWebModel.redirectClassName);
            }
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the pay screens answer whichever bridge the page asked through: DidiJSBridge or PayModule
        // (openUniPay's and onePay's)
        if (mFuncUnipay != null && mFuncUnipay.getJsCallback() != null) {
            // Only runs when a DidiJSBridge pay call is waiting for its callback.
            mFuncUnipay.handleActivityResult(requestCode, resultCode, data);
        }
        // Both PayModule handlers get every result with its request code, as do the plug-ins
        // below.
        PayModule payModule = mWebView.getJavascriptBridge().getExportModuleInstance(PayModule.class);
        if (payModule != null) {
            payModule.handleOpenUniPayResult(requestCode, data);
            payModule.handleOnePayResult(requestCode, data);
        }
        for (BaseWebPlugin plugin : mPlugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (BaseWebPlugin plugin : mPlugins) {
            plugin.onReStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BaseWebPlugin plugin : mPlugins) {
            plugin.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (BaseWebPlugin plugin : mPlugins) {
            plugin.onPause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mSpeechRecSDK != null) {
            mSpeechRecSDK.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onDestroy() {
        // Plug-ins are stopped before the web view is torn down, and the list is emptied so no
        // later callback reaches them.
        for (BaseWebPlugin plugin : mPlugins) {
            plugin.onDestroy();
        }
        mPlugins.clear();
        if (mSpeechRecSDK != null) {
            mSpeechRecSDK.close();
        }
        // The tool menu and the web view are closed before the activity itself is destroyed.
        mToolDialog.dismiss();
        if (mWebView != null) {
            // BaseWebView.onDestory also hides its loading dialog and clears DidiJSBridge's
            // functions.
            mWebView.onDestory();
        }
        super.onDestroy();
    }

    /**
     * The page's client: the override loaders first, then the hybrid client; the loading bar, the
     * error view and the close button follow the page.
     */
    public class ToneWebViewClient extends BaseWebView.WebViewClientEx {
        public ToneWebViewClient(HybridableContainer container) {
            super(container);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The loaders are copied before the loop, so a loader can add or remove loaders while
            // a link is checked; the first to answer true wins and the rest are not asked.
            for (OverrideUrlLoader loader : new ArrayList<OverrideUrlLoader>(mOverrideUrlLoaders)) {
                if (loader.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            // The close button appears once there is history to go back through, since back then
            // steps back inside the page instead of leaving.
            mWebTitleBar.setCloseBtnVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
            String title = view.getTitle();
            // Same rule as the title from the bridge: only when the model allows it and the title
            // is not an address.
            if (mFusionWebModel.canChangeWebViewTitle && title != null && !isUrlTitle(title)) {
                mWebTitleBar.setTitleName(title);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stops the loading bar and shows the error view with the platform's description, or
            // an empty one.
            mProgressBar.setVisibility(View.GONE);
            ((TextView) mErrorView.findViewById(R.id.web_error_text)).setText(
                    getString(R.string.web_error_text, description == null ? "" : description));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }
}
