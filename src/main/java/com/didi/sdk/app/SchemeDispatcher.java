/*
 * Receives deep-link and notification intents and routes each one by URI scheme and host to a
 * handler that broadcasts to business modules, opens a web page, starts login or switches the
 * active business. Most handlers call tryToStartMainActivity so the main screen exists to receive
 * what they send. The broadcasts carry the action EXTERNAL_INTENT with the scheme, the host and
 * the original intent as extras. When the target business is not the current one, sendBizBroadcast
 * parks the broadcast in a BizSwitchListener until that business becomes current. The activity
 * finishes right after dispatch unless mWaitingForLogin keeps it open for onActivityResult.
 */
package com.didi.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.passenger.sdk.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.external.ExternalData;
import com.didi.sdk.fusionbridge.FusionWebActivity;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.LoginHelper;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.sidebar.web.FoundWebPlugin;
import com.didi.sdk.sidebar.web.WalletWebPlugin;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.store.WebConfigStore;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

import java.net.URLEncoder;
import java.util.Set;

/**
 * 处理外部Scheme,分发给内部指定业务
 */
public class SchemeDispatcher extends Activity {

    /**
     * handleScheme compares schemes case-insensitively, but it reaches the OneTravel and common
     * schemes through getSchemeOneTravel and getSchemeDidicommon. SCHEME_ONE_TRAVEL is only used
     * as the scheme of the URI that parseGeoUri builds.
     */
    public static final String SCHEME_DIDIPASNGER = "didipasnger";
    public static final String SCHEME_DIDICOMMON = "didicommon";
    public static final String SCHEME_ONE_TRAVEL = "OneTravel";
    public static final String SCHEME_DIDITRIPCARD = "diditripcard";
    public static final String SCHEME_PUSH = "PushTravel";
    /**
     * These hosts of the didipasnger scheme are matched by the switch in dispatchPassengerHost,
     * which is case-sensitive even though the scheme check is not.
     */
    public static final String HOST_COMMON_MARKETING_HOST = "common_marketing_host";
    public static final String HOST_NOVA = "nova";

    // 支付宝签约
    public static final String HOST_ALIPAY_SIGN_BACK = "alipay_sign_back";
    /**
     * Like HOST_ALIPAY_BACK and HOST_QQ_SIGN_BACK, this host is rebroadcast as is, with no
     * business id, and then the main screen is started.
     */
    public static final String HOST_ALIPAY_BIND_BACK = "alipay_bind_back";
    public static final String HOST_ALIPAY_BACK = "alipay_pay_back";

    public static final String HOST_QQ_SIGN_BACK = "qqpay_sign_back";

    public static final String HOST_O2O = "didi_o2o_host";

    /**
     * HOST_PAY and HOST_ONE are the only OneTravel hosts that are rebroadcast directly. Any other
     * non-empty host goes to handleBusinessTravel.
     */
    public static final String HOST_PAY = "pay";
    public static final String HOST_ONE = "one";

    /**
     * The value is compared against the scheme, not the host, and with case-sensitive equals.
     */
    public static final String HOST_GEO = "geo";

    /**
     * The spelling stands as written, because an incoming host must match this value exactly.
     */
    public static final String HOST_DIDI_APK_INTALLED_SCHEME = "didi_apk_intalled_scheme";

    public static final String HOST_DIDI_COMMON_URL = "didi_common_url";

    public static final String HOST_DIDI_APK_INSTALLED_SCHEME_EXTEND = "didi_apk_installed_scheme_extend";

    /**
     * onActivityResult checks this request code to know that the result comes from the trip-card
     * login.
     */
    private final static int REQUEST_CODE_LOGIN = 130;

    /**
     * Only handleTripCard sets this, when the user must log in first. onCreate then skips finish
     * so the login result can arrive, and onActivityResult finishes the activity instead.
     */
    private boolean mWaitingForLogin = false;

    /**
     * This logger is static so that the static nested BizSwitchListener can use it too.
     */
    private static Logger logger = LoggerFactory.getLogger("SchemeDispatcher");

    /**
     * handleApkInstalledExtend compares this value case-insensitively with the signature that
     * Utils.getSign reports for assistantPackage. On a mismatch the request is dropped silently.
     */
    private static String signHash = "BB7BCE1B1090FC3A6B67EBC88701ACDD";
    private static String assistantPackage = "com.huawei.vassistant";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate takes one of three paths: a null intent finishes at once, the push-click action
        // is passed to the component handler, and anything else goes through handleScheme.
        super.onCreate(savedInstanceState);
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else if ("com.didi.br.fcm.msg.click".equals(intent.getAction())) {
            // The main screen is started before the handler receives the payload extra, and the
            // activity finishes whether or not a handler component is registered.
            tryToStartMainActivity();
            ISchemeDispatcherHandler handler = ComponentLoadUtil.getComponent(ISchemeDispatcherHandler.class);
            if (handler != null) {
                handler.handleClickOfPush(intent.getStringExtra("payload"),this);
            }
            finish();
        } else {
            handleScheme(intent);
            // mWaitingForLogin is read only after handleScheme returns, so a login started inside
            // it keeps this activity alive.
            if (!mWaitingForLogin) {
                finish();
            }
        }
    }

    /**
     * handle the scheme
     * need override to add other service scheme
     */
    protected void handleScheme(Intent intent) {
        Uri uri = intent.getData();
        // Without data there is nothing to route, so the activity finishes here.
        if (uri == null) {
            finish();
            return;
        }
        String scheme = uri.getScheme();
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "scheme -> " + scheme);

        // The checks run in order and the first match wins. An unmatched scheme does nothing, and
        // onCreate then finishes.
        if (SCHEME_DIDIPASNGER.equalsIgnoreCase(scheme)) {
            dispatchPassengerHost(uri.getHost());
        } else if (getSchemeOneTravel().equalsIgnoreCase(scheme)) {
            dispatchOneTravelHost(uri.getHost());
        } else if (SCHEME_PUSH.equalsIgnoreCase(scheme)) {
            handleSchemeOfPush(intent);
        } else if (SCHEME_DIDITRIPCARD.equalsIgnoreCase(scheme)) {
            handleTripCard(uri);
        } else if (getSchemeDidicommon().equalsIgnoreCase(scheme)){
            handleDidiCommonScheme(uri);
        } else if (HOST_GEO.equals(scheme)) {
            // A geo URI is rewritten into a OneTravel sendorder URI and then routed like a
            // business deep link. Malformed input yields null and is only logged.
            Uri sendOrderUri = parseGeoUri();
            if (sendOrderUri == null) {
                com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "geo request uri is null");
                return;
            }
            handleBusinessTravel(sendOrderUri);
        }
    }

    protected void handleSchemeOfPush(Intent intent) {
        // This is the same pattern as the push-click path: start the main screen, then let the
        // optional component handle the whole intent.
        tryToStartMainActivity();

        ISchemeDispatcherHandler handler = ComponentLoadUtil.getComponent(ISchemeDispatcherHandler.class);
        if (handler != null) {
            handler.handleSchemeOfPush(intent, this);
        }
    }

    private void dispatchPassengerHost(String host) {
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfPasnger host=" + host);
        // A URI with no host is ignored, and so is an unknown host, which falls through to the
        // default case.
        if (host == null) {
            return;
        }
        switch (host) {
            case HOST_DIDI_APK_INTALLED_SCHEME:
                handleApkInstalled();
                break;
            case HOST_DIDI_APK_INSTALLED_SCHEME_EXTEND:
                handleApkInstalledExtend();
                break;
            case HOST_COMMON_MARKETING_HOST:
                handleMarketingHost();
                break;
            case HOST_NOVA:
                handleNova();
                break;
            case HOST_ALIPAY_BIND_BACK:
                sendBroadcast(null, SCHEME_DIDIPASNGER, host, getIntent());
                tryToStartMainActivity();
                break;
            case HOST_ALIPAY_SIGN_BACK:
                ISchemeDispatcherHandler componentHandler
                        = ComponentLoadUtil.getComponent(ISchemeDispatcherHandler.class);
                // The sign result is rebroadcast only when a component exists and reports
                // getNewGuideSign as false. With no component registered, nothing is sent and the
                // main screen is not started.
                if (componentHandler != null && !componentHandler.getNewGuideSign()) {
                    sendBroadcast(null, SCHEME_DIDIPASNGER, host, getIntent());
                    tryToStartMainActivity();
                }
                break;
            case HOST_ALIPAY_BACK:
                sendBroadcast(null, SCHEME_DIDIPASNGER, host, getIntent());
                tryToStartMainActivity();
                break;
            case HOST_QQ_SIGN_BACK:
                sendBroadcast(null, SCHEME_DIDIPASNGER, host, getIntent());
                tryToStartMainActivity();
                break;
            case HOST_O2O:
                handleO2oHost();
                break;
            default:
                break;
        }
    }

    private void dispatchOneTravelHost(String host) {
        // A null or empty host does nothing at all, not even start the main screen.
        if (!TextUtil.isEmpty(host)) {
            switch (host) {
                case HOST_PAY:
                    sendOneTravelBroadcast(HOST_PAY);
                    break;
                case HOST_ONE:
                    sendOneTravelBroadcast(HOST_ONE);
                    break;
                default:
                    // Passing null makes handleBusinessTravel read the host from this intent's own
                    // data.
                    handleBusinessTravel((Uri) null);
                    break;
            }
        }
    }

    private Uri parseGeoUri() {
        Uri sendOrderUri = null;
        // The toggle decides which business the order goes to. When it is null the host stays
        // flash, and flash is also the default for the to_biz parameter.
        IToggle toggle = Apollo.getToggle("deeplink_to_biz");
        Intent intent = getIntent();
        if (intent == null) {
            return sendOrderUri;
        }

        String originalAddress = intent.getData().toString();
        int firstColonIndex = originalAddress.indexOf(":");
        if (firstColonIndex == -1) {
            com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: geo request no colon");
            return sendOrderUri;
        }

        // Both a colon and a comma are required. Without either one, the method returns null
        // before any number is parsed.
        int commaIndex = originalAddress.indexOf(",");
        if (commaIndex == -1) {
            com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: geo request no comma");
            return sendOrderUri;
        }

        float dlat;
        float dlon;
        String remaingAbount;
        String temp = "";

        int questionMarkIndex = originalAddress.indexOf("?");
        try {
            dlat = Float.valueOf(originalAddress.substring(firstColonIndex + 1, commaIndex));
            if (questionMarkIndex == -1) {
                // Splitting on a comma or semicolon keeps only the longitude, dropping a third
                // coordinate or ;-parameters such as 116.3,50;u=10.
                dlon = Float.valueOf(originalAddress.substring(commaIndex + 1).split("[,;]")[0]);
            } else {
                dlon = Float.valueOf(originalAddress.substring(commaIndex + 1, questionMarkIndex).split("[,;]")[0]);
                temp = originalAddress.substring(questionMarkIndex + 1);
                if (!TextUtils.isEmpty(temp)) {
                    // The query is prefixed with & so it can be appended after the dlon parameter.
                    // An empty query after ? adds nothing.
                    temp = "&" + temp;
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric latitude or longitude ends the parse with null.
            com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: geo request bad coordinates");
            return sendOrderUri;
        }
        remaingAbount = temp;

        String host = "flash";
        if (toggle != null) {
            host = toggle.getExperiment().getParam("to_biz", "flash");
            com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: to_biz = " + host);
        }
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: host = " + host);
        // The coordinates are floats, so they are printed through Float's string form in the
        // query.
        String uriStr = SCHEME_ONE_TRAVEL + "://" + host + "/sendorder?dlat=" + dlat
                + "&dlon=" + dlon + remaingAbount;
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: uriStr = " + uriStr);
        sendOrderUri = Uri.parse(uriStr);
        return sendOrderUri;
    }

    // 业务间广播
    private void handleBusinessTravel(Uri payloadUri) {
        // The delivery depends on where the main screen is: not running, on the home page, or
        // inside another business.
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleBusinessTravel");
        Intent intent = getIntent();
        Uri uri = payloadUri == null ? intent.getData() : payloadUri;
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }

        boolean needSwitch = false;
        boolean needNotify = false;
        BusinessContext bizContext = BusinessContextManager.getInstance().getCurBusinessContext();
        // A fresh main screen is started here, and both the switch and the notification broadcasts
        // follow immediately.
        if (!ActivityLifecycleManager.getInstance().isMainActivityRunning()) {
            startActivity(new Intent(this, MainActivity.class));
            needSwitch = true;
            needNotify = true;
        } else if (BusinessContextManager.getInstance().isInHomePage()) { // 主页面
            needSwitch = true;
            needNotify = true;
        } else if (bizContext != null && bizContext.getBusinessInfo() != null) {
            String currentBussiness = bizContext.getBusinessInfo().getBusinessId();
            UiThreadHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(SchemeDispatcher.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }, 200);

            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    broadcastBusinessSwitch(true, true, host, intent, uri);
                }
            }, 300);
            // Returning here keeps the broadcast below from also being sent synchronously.
            return;
        }
        // If the main screen is running, not on the home page, and has no business info, both
        // flags stay false and only the delayed notification in broadcastBusinessSwitch goes out.
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher","handleBusinessTravel needPost = " + needNotify
                + " needNotify = " + needNotify + "  host:" + host + " data:" + uri.toString());
        broadcastBusinessSwitch(needSwitch, needNotify, host, intent, uri);
    }

    private boolean isUnitaxiTabEnabled() {
        // Each level of the remote config may be missing, and any missing level means the tab is
        // treated as disabled.
        if (MisConfigStore.getInstance().getMisConfigInfo() == null
                || MisConfigStore.getInstance().getMisConfigInfo().getData() == null
                || MisConfigStore.getInstance().getMisConfigInfo().getData().getFirstTabInfo() == null) {
            return false;
        }
        for (FirstTabInfo firstTab : MisConfigStore.getInstance().getMisConfigInfo().getData().getFirstTabInfo()) {
            // The tab counts as enabled if any first tab has the menu id unitaxi.
            if ("unitaxi".equals(firstTab.getMenuId())) {
                return true;
            }
        }
        return false;
    }

    private void broadcastBusinessSwitch(boolean needSwitch, boolean needNotify, String host, Intent intent, Uri uri) {
        if (isUnitaxiTabEnabled() && "dache".equals(host)) {
            host = "unitaxi";
            uri = uri.buildUpon().authority(host).build();
        }
        if (needSwitch) {
            IBroadcastSender broadcastSender = BroadcastSender.getInstance(this);

            // The source intent is copied so its extras travel along, while the data and action
            // are replaced to address the target business entrance.
            Intent broadcastIntent = new Intent(intent);
            broadcastIntent.setData(Uri.parse("OneReceiver://"
                    + host + "/entrance"));
            broadcastIntent.setAction("com.garmetro.action.SWITCH_CONTEXT");
            // This empties the categories set that getCategories returns for the copy, leaving it
            // without the categories taken from the source intent.
            clearCategories(broadcastIntent);
            broadcastSender.sendBroadcast(broadcastIntent);
        }
        if (needNotify) {
            Intent broadcastIntent = new Intent(intent);
            broadcastIntent.setAction("com.garmetro.action.X_NOTIFICATION");
            broadcastIntent.setData(Uri.parse("OneReceiver://"
                    + host + "/notification"));
            // The notification carries the URI that may have been rewritten, so the receiver sees
            // unitaxi rather than dache.
            broadcastIntent.putExtra("uri", uri);
            clearCategories(broadcastIntent);
            BroadcastSender.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
        }
        // This runs for every call, including when both flags are false.
        postNoticationOnSwitchBusiness(intent, uri);

    }

    protected void postNoticationOnSwitchBusiness(final Intent intent, final Uri uri) {
        // After 500 ms this sends a generic EXTERNAL_INTENT with no business id, using the scheme
        // and host of the final URI and the original intent.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                sendBroadcast(null, scheme, host, intent);
            }
        }, 500);
    }

    /**
     * BizSwitchListener holds a prepared broadcast until a business whose id matches businessId
     * case-insensitively becomes current. It unregisters itself on the first match, so the
     * broadcast goes out at most once, while changes to other businesses leave it registered.
     */
    public static class BizSwitchListener implements IBusinessContextChangedListener {

        private Context context;
        private Intent intent;
        private String businessId;

        public BizSwitchListener(Context context, Intent intent, String businessId) {
            this.context = context;
            this.intent = intent;
            this.businessId = businessId;
        }

        /**
         * 业务切换后, 切到目标业务时发送广播
         */
        @Override
        public void onBusinessContextChanged(BusinessContext oldBusinessContext,
                                             BusinessContext newBusinessContext) {
            // A null business info or business id on the new context is only logged, and the
            // listener keeps waiting.
            BusinessInfo newBusinessInfo = newBusinessContext.getBusinessInfo();
            if (newBusinessInfo == null) {
                logger.debug("businessInfo == null");
                return;
            }
            String businessId = newBusinessInfo.getBusinessId();
            if (businessId == null) {
                logger.debug("businessId == null");
                return;
            }
            logger.debug("businessId -> %s, this.businessId -> %s", businessId, this.businessId);
            if (businessId.equalsIgnoreCase(this.businessId)) {
                BusinessContextManager.getInstance().removeListener(this);
                BroadcastSender.getInstance(this.context).sendBroadcast(this.intent);
                logger.debug("发送广播...");
            }
        }
    }

    private static void clearCategories(Intent intent) {
        // A null intent, or a null or empty category set, is left alone.
        if (intent != null) {
            Set<String> categories = intent.getCategories();
            if (categories != null && !categories.isEmpty()) {
                categories.clear();
            }
        }
    }


    /**
     * 重置支付后发送广播
     */
    private void handleApkInstalled() {
        // Nothing happens without data. Otherwise the openid and code query parameters, which may
        // be null, go to resetPay before the rebroadcast.
        Uri uri = this.getIntent().getData();

        if (uri != null) {
            String openId = uri.getQueryParameter("openid");
            String code = uri.getQueryParameter("code");
            ISchemeDispatcherHandler handler = ComponentLoadUtil.getComponent(ISchemeDispatcherHandler.class);
            if (handler != null) {
                handler.resetPay(this, openId, code);
            }
            tryToStartMainActivity();
            sendBroadcast(null, SCHEME_DIDIPASNGER, HOST_DIDI_APK_INTALLED_SCHEME, getIntent());
        }
    }

    private void handleApkInstalledExtend() {
        // The signature check comes first. No extras are read and no screen is started unless it
        // passes.
        if (!signHash.equalsIgnoreCase(Utils.getSign(this, assistantPackage))) {
            return;
        }

        // buildExternalData returns null when the intent has no extras, and then nothing is
        // dispatched.
        ExternalData externalData = buildExternalData(getIntent().getExtras());

        if (externalData != null) {
            getIntent().putExtra("external_data", externalData);
            // The voice or assistant request goes to unitaxi when that tab exists, and to dache
            // otherwise.
            String targetBiz =  isUnitaxiTabEnabled() ? "unitaxi" : "dache";
            dispatchExternalIntent(targetBiz, SCHEME_DIDIPASNGER,
                    HOST_DIDI_APK_INSTALLED_SCHEME_EXTEND, getIntent());
            tryToStartMainActivity();
        }
    }

    private void handleMarketingHost() {
        // A missing business parameter makes parseInt throw NumberFormatException just like a
        // non-number does, so both become -1.
        Uri uri = getIntent().getData();
        int business;
        try {
            business = Integer.parseInt(uri.getQueryParameter("business"));
        } catch (NumberFormatException e) {
            business = -1;
        }
        // The values 0 to 4 map to a business id, for example business=2 targets flash. Any other
        // value dispatches nothing, but the main screen is still started below.
        switch (business) {
            case 0:
                dispatchExternalIntent("dache", SCHEME_DIDIPASNGER,
                        HOST_COMMON_MARKETING_HOST, getIntent());
                break;
            case 1:
                dispatchExternalIntent("premium", SCHEME_DIDIPASNGER,
                        HOST_COMMON_MARKETING_HOST, getIntent());
                break;
            case 2:
                dispatchExternalIntent("flash", SCHEME_DIDIPASNGER,
                        HOST_COMMON_MARKETING_HOST, getIntent());
                break;
            case 3:
                dispatchExternalIntent("carmate", SCHEME_DIDIPASNGER,
                        HOST_COMMON_MARKETING_HOST, getIntent());
                break;
            case 4:
                dispatchExternalIntent("driverservice", SCHEME_DIDIPASNGER,
                        HOST_COMMON_MARKETING_HOST, getIntent());
                break;
        }
        tryToStartMainActivity();
    }

    private void handleNova() {
        // Unlike the payment callbacks, this broadcast is addressed to the trydrive business
        // through its data URI.
        sendBroadcast("trydrive", SCHEME_DIDIPASNGER, HOST_NOVA, getIntent());
        tryToStartMainActivity();
    }

    protected String getSchemeDidicommon() {
        // Subclasses can override this and getSchemeOneTravel to change which incoming schemes
        // handleScheme accepts.
        return "guaranadidicommon";
    }

    protected String getSchemeOneTravel() {
        return "guaranaOneTravel";
    }

    private void handleAlipaySignBack() {

        sendBroadcast(null, SCHEME_DIDIPASNGER, HOST_ALIPAY_SIGN_BACK, getIntent());
        tryToStartMainActivity();
    }

    private void handleO2oHost() {
        // The O2O page opens only from the home page. Elsewhere the link is ignored.
        if (BusinessContextManager.getInstance().isInHomePage()) {
            if (LoginFacade.isLoginNow()) {
                openO2oWebView();
                return;
            }
            DIDILocation location = DIDILocationManager.getInstance(this).getLastKnownLocation();
            Bundle bundle = new Bundle();
            if (null != location) {
                String lat = String.valueOf(location.getLatitude());
                String lng = String.valueOf(location.getLongitude());
                bundle.putString("key_lat", lat);
                bundle.putString("key_lng", lng);
            }
            // The listener removes itself on both success and failure, so a single login triggers
            // at most one page.
            LoginListeners.LoginListener loginListener = new LoginListeners.LoginListener() {

                @Override public void onSucc() {
                    LoginFacade.removeLoginListener(this);
                    openO2oWebView();
                }

                @Override public void onFail() {
                    LoginFacade.removeLoginListener(this);
                }
            };
            LoginFacade.addLoginListener(loginListener);
            LoginHelper.Login(this);
        }
    }

    private void handleTripCard(Uri uri) {
        if (LoginFacade.isLoginNow()) {
            WalletWebPlugin.moveToTravelWalletActivity(this, uri.toString().replaceFirst("diditripcard", "http"));
        } else {
            Bundle bundle = new Bundle();
            // The flag is set before login starts, so onCreate does not finish this activity while
            // login is open.
            mWaitingForLogin = true;
            LoginFacade.go2LoginActivityForResult(this, REQUEST_CODE_LOGIN,
                    getPackageName(), bundle);
        }

    }

    private void handleDidiCommonScheme(Uri uri) {
        String host = uri.getHost();
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfStartUrl host=" + host);
        if (host == null) {
            return;
        }
        // Only didi_common_url is handled under this scheme. Other hosts are ignored.
        switch (host) {
            case HOST_DIDI_COMMON_URL:
                handleCommonUrl(uri);
                break;
            default:
                break;
        }
    }

    private void handleCommonUrl(Uri uri) {
        // The url query parameter is required, and a missing one ends the method.
        String url = uri.getQueryParameter("url");
        if (url == null) {
            return;
        }
        url = TextUtils.isEmpty(url.trim()) ? "" : url.replace("\"", "");
        if (TextUtils.isEmpty(url.trim())) {
            return;
        }
        try {
            // The whitelist decides three things: whether the login token is appended, whether the
            // JS flags can be on, and whether the fusion page may be used.
            boolean isWhiteUrl = WebConfigStore.getInstance().isWhiteUrl(url, this);
            if (isWhiteUrl) {
                url = appendTokenToUrl(url);
            }
            String title = uri.getQueryParameter("title");
            title = TextUtils.isEmpty(title) ? "" : title.replace("\"", "");
            String addParam = uri.getQueryParameter("addparam");
            addParam = TextUtils.isEmpty(addParam) ? "" : addParam.replace("\"", "");
            String type = uri.getQueryParameter("type");
            // Missing flags default to "0". For example, type=1 turns on JS support only when the
            // URL is whitelisted.
            type = TextUtils.isEmpty(type) ? "0" : type.replace("\"", "");
            String speechType = uri.getQueryParameter("speechtype");
            speechType = TextUtils.isEmpty(speechType) ? "0" : speechType.replace("\"", "");
            String paramType = uri.getQueryParameter("paramtype");
            paramType = TextUtils.isEmpty(paramType) ? "0" : paramType.replace("\"", "");


            tryToStartMainActivity();

            WebViewModel webViewModel = new WebViewModel();
            webViewModel.isCommonModel = true;
            webViewModel.url = url;
            webViewModel.isSuportJs = isWhiteUrl && !type.equals("0");
            webViewModel.isSuportSpeechJs = isWhiteUrl && !speechType.equals("0");
            // Any paramtype other than "0", not only "1", turns on the common parameters.
            webViewModel.isAddCommonParam = paramType.equals("0") ? false : true;
            // A non-blank title is fixed, so the page may not replace it with its own.
            if (!"".equals(title.trim())) {
                webViewModel.title = title.trim();
                webViewModel.canChangeWebViewTitle = false;
            }
            if (!"".equals(addParam.trim())) {
                webViewModel.customparams = addParam.trim();
            }

            Class<?> cls = WebActivity.class;
            // The fusion page is chosen only when a whitelisted URL contains fusion=true.
            if (isWhiteUrl && !TextUtils.isEmpty(url) && url.contains("fusion=true")) {
                cls = FusionWebActivity.class;
            }
            Intent intent = new Intent(this, cls);
            intent.putExtra("web_view_model", webViewModel);
            startActivity(intent);
        } catch (Exception e) {
            com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleHostOfCommonForURL exception");
        }
    }

    private String appendTokenToUrl(String url) {
        String token = LoginFacade.getToken();
        if (!TextUtils.isEmpty(token)) {
            // A whitespace-only token becomes empty. Any other token is form-encoded with
            // URLEncoder.
            token = TextUtils.isEmpty(token.trim()) ? "" : URLEncoder.encode(token);
        }
        String append = "token=" + token;


        // The separator depends on the URL. a? gives a?token=T, a?b=1 gives a?b=1&token=T, a?b=1&
        // gives a?b=1&token=T, and a gives a?token=T. An empty URL is returned unchanged.
        if (!"".equals(url)) {
            if (url.endsWith("?")) {
                url = url + append;
            } else if (url.contains("?")) {
                if (url.endsWith("&")) {
                    url = url + append;
                } else {
                    url = url + "&" + append;
                }
            } else {
                url = url + "?" + append;
            }
        }
        return url;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wallet opens only after a successful login for a trip-card link. The scheme check
        // here is case-sensitive.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    if (getIntent() == null || getIntent().getData() == null) {
                        break;
                    }
                    if (SCHEME_DIDITRIPCARD.equals(getIntent().getData().getScheme())) {
                        WalletWebPlugin.moveToTravelWalletActivity(this,
                                getIntent().getData().toString().replaceFirst("diditripcard", "http"));
                    }
                    break;
            }
        }
        // finish runs for every result, which ends the wait that mWaitingForLogin started.
        finish();
    }

    private void openO2oWebView() {
        // The target page comes from the o2ourl query parameter of the incoming link.
        String o2oUrl = getIntent().getData().getQueryParameter("o2ourl");
        boolean isWhiteUrl = WebConfigStore.getInstance().isWhiteUrl(o2oUrl, this);

        Address address = ReverseLocationStore.getsInstance().getCurAddress();
        String addr = address == null ? "" : address.getDisplayName();

        DIDILocation location = DIDILocationManager.getInstance(this).getLastKnownLocation();
        // For example, with no known location the parameters read
        // entry_type=100&lat=0&lng=0&ticket=... followed by the address and app version.
        String stringBuffer = "entry_type=100"
                + "&lat="
                + (location != null ? location.getLatitude() : "0")
                + "&lng="
                + (location != null ? location.getLongitude() : "0")
                + "&ticket="
                + LoginFacade.getToken()
                + "&addr="
                + addr
                + "&appversion="
                + SystemUtil.getVersionName();

        WebViewModel webViewModel = new WebViewModel();
        webViewModel.rightTextResId = R.string.webview_share_txt;
        webViewModel.redirectClassName = MainActivity.class.getName();
        // The base parameters, the custom parameters and the plugin are only attached to a
        // whitelisted URL.
        webViewModel.isPostBaseParams = isWhiteUrl;
        webViewModel.customparams = isWhiteUrl ? stringBuffer : null;
        webViewModel.url = o2oUrl;
        if (isWhiteUrl) {
            webViewModel.injectWebPlugin("com.didi.sdk.sidebar.web.FoundWebPlugin",FoundWebPlugin.class.getName());
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_view_model", webViewModel);
        startActivity(intent);
    }

    /**
     * 从 extras 构建 ExternalData
     */
    private ExternalData buildExternalData(Bundle bundle) {
        // A null bundle gives null. Missing keys give null strings, and 0 for the time and the
        // order type.
        ExternalData data = null;
        if (null != bundle) {
            data = new ExternalData();
            data.voicePath = bundle.getString("didi_voice_path");
            data.localLng = bundle.getString("didi_local_lng");
            data.localLat = bundle.getString("didi_local_lat");
            data.source = bundle.getString("didi_source");
            data.voiceTime = bundle.getLong("didi_voice_time");
            data.locationType = bundle.getString("location_type");
            data.orderType = bundle.getInt("order_type");
            // For any non-zero order type, the voice path and time are dropped.
            if (0 != data.orderType) {
                // orderType 非 0 时不携带语音
                data.voicePath = null;
                data.voiceTime = 0;
            }
        }
        return data;
    }

    private void sendOneTravelBroadcast(String host) {
        // The scheme comes from the overridable getSchemeOneTravel, not from SCHEME_ONE_TRAVEL.
        sendBroadcast(null, getSchemeOneTravel(),
                host, getIntent());
        tryToStartMainActivity();
    }

    protected void sendBroadcast(String businessId, String scheme, String host, Intent sourceIntent) {
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "sendBroadcast: "
                + businessId + "|" + scheme + "|" + host + "|" + sourceIntent);
        Intent intent = new Intent();
        intent.setAction("com.garmetro.action.EXTERNAL_INTENT");

        // With a null or empty businessId the intent has no data URI, so it is not addressed to
        // any one business.
        if (!TextUtils.isEmpty(businessId)) {
            intent.setData(Uri.parse("OneReceiver"
                    + "://" + businessId + "/external_intent"));
        }
        intent.putExtra("scheme", scheme);
        intent.putExtra("host", host);
        intent.putExtra("intent", sourceIntent);
        BroadcastSender.getInstance(this).sendBroadcast(intent);
    }

    protected void tryToStartMainActivity() {
        // The main screen is started only when it is not running. NEW_TASK is added because the
        // start may come from outside the main task.
        if (!ActivityLifecycleManager.getInstance().isMainActivityRunning()) {
            com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "MainActivity is not running, start it.");
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * 向MainActivity 发Action="com.garmetro.intern.action.SWITCH_CONTEXT"
     * 的广播来切换界面
     */
    private void switchBusiness(String businessId) {
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "switchBusiness: " + businessId);
        // MainActivity 运行时, 要求在首页才进行跳转.
        if (!ActivityLifecycleManager.getInstance().isMainActivityRunning()
                || BusinessContextManager.getInstance().isInHomePage()) {
            IBroadcastSender broadcastSender = BroadcastSender.getInstance(this);
            String SWITCH_CONTEXT_ACTION = "com.garmetro.intern.action.SWITCH_CONTEXT";
            String SWITCH_CONTEXT_SCHEME = "OneTravel://"
                    + businessId + "/entrance";
            Intent intent = new Intent();
            intent.setAction(SWITCH_CONTEXT_ACTION);
            intent.setData(Uri.parse(SWITCH_CONTEXT_SCHEME));
            broadcastSender.sendBroadcast(intent);
        } else {
            com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "switchBusiness failed, isInHomePage == false");
        }
    }

    private void dispatchExternalIntent(String targetBusinessId, String scheme,
                                        String host, Intent externalIntent) {
        // The switch is requested first, so the deferred broadcast below can fire once the
        // business actually becomes current.
        if (!TextUtils.isEmpty(targetBusinessId)) {
            switchBusiness(targetBusinessId);
        }
        Intent intent = new Intent();
        intent.setAction("com.garmetro.action.EXTERNAL_INTENT");

        if (!TextUtils.isEmpty(targetBusinessId)) {
            intent.setData(Uri.parse("OneReceiver"
                    + "://" + targetBusinessId + "/external_intent"));
        }
        intent.putExtra("scheme", scheme);
        intent.putExtra("host", host);
        intent.putExtra("intent", externalIntent);
        // Delivery is immediate or deferred, depending on the current business.
        sendBizBroadcast(intent, targetBusinessId);
    }

    private void sendBizBroadcast(Intent broadcastIntent, String businessId) {
        logger.debug("sendBizBroadcast()...");
        // The broadcast is sent now only if the current business id equals businessId, ignoring
        // case. Otherwise, including when there is no current business, a new listener is
        // registered to wait for it, one per call.
        BusinessInfo businessInfo = BusinessContextManager.getInstance().getCurBusinessInfo();
        if (businessInfo != null) {
            String curBusinessId = businessInfo.getBusinessId();
            if (curBusinessId != null) {
                if (curBusinessId.equalsIgnoreCase(businessId)) {
                    BroadcastSender.getInstance(getApplicationContext())
                            .sendBroadcast(broadcastIntent);
                    logger.debug("发送广播...");
                    return;
                }
            }
        }
        BizSwitchListener listener = new BizSwitchListener(getApplicationContext(), broadcastIntent, businessId);
        BusinessContextManager.getInstance().addListener(listener);
    }
}
