/*
 * Sets up the app process on application start: optional mock location and push credentials from
 * dev storage, the travel config store, token and login listeners, a hybrid web module, the travel
 * SDK, a one-shot location-triggered config request and the full-screen business list.
 * initTravelSdk builds the SDK's host and client params. refreshA3Token later writes a fresh token
 * into those client params whenever the token listener or a successful login fires. The locale
 * listener and switchLocale share savedLocale to swap to a temporary locale and restore the
 * previous one.
 */
package com.garmetro.guarana.delegate;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.didi.dlms.DLMSManager;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.business.car.security.A3TokenManager;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.RemoteConfig;
import com.didi.onecar.util.StringUtils;
import com.didi.onecar.devmode.DevActivity;
import com.didi.onecar.devmode.DevModeUtil;
import com.didi.onecar.devmode.DevModeStorage;
import com.didi.onehybrid.FusionEngine;
import com.didi.sdk.app.delegate.ApplicationDelegate;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.FullScreenBusiness;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.utils.ActivityStack;
import com.didi.travel.psnger.DiDiTravelSDK;
import com.didi.travel.psnger.core.DiDiClientParams;
import com.didi.travel.psnger.service.module.host.DiDiHostParams;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.garmetro.guarana.biz.misoperation.MisOperationEngine;
import com.garmetro.guarana.web.GuaranaModule;

@ServiceProvider(alias = "extended", value = ApplicationDelegate.class)
public class GuaApplicationDelegate extends ApplicationDelegate {

    private static final String TAG = GuaApplicationDelegate.class.getSimpleName();

    private static final String DEFAULT_NAME = "default";

    private static final int DLMS_APP_CODE = 110;

    private Application application;

    private SecurityTokenListener securityListener;

    private LoginStateListener loginListener;

    private String savedLocale;

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        ActivityStack.init(application, true);
        // The remote flag falls back to false when unset, which leaves mock location off.
        if (RemoteConfig.getBoolean("location_simulation_in_release", false)
                || "debug".equalsIgnoreCase("release")) {
            DIDILocationManager.getInstance(application).enableMockLocation(true);
        }

        // When the dev environment is UNDEFINE, push is configured from the app id and key kept in
        // dev storage, each passed twice, and the stored mock-location switch is honored.
        if (DevModeUtil.getDevEnvironment(WindowUtil.mContext) == DevModeUtil.DevEnvironment.UNDEFINE) {
            TPushConfig.update(WindowUtil.mContext, DevModeStorage.getPushAppId(WindowUtil.mContext),
                    DevModeStorage.getPushAppKey(WindowUtil.mContext), DevModeStorage.getPushAppId(WindowUtil.mContext),
                    DevModeStorage.getPushAppKey(WindowUtil.mContext));
            if (DevModeStorage.isMockLocationEnabled(application)) {
                DIDILocationManager.getInstance(application).enableMockLocation(true);
            }
        }

        // Stored before the listeners are registered, since refreshA3Token reads this field to
        // fetch the token.
        this.application = application;
        // The config store must be initialized before updateVersionConfig reads and writes it.
        DDTravelConfigStore.getInstance().init(application);
        updateVersionConfig(application);
        securityListener = new SecurityTokenListener();
        A3TokenManager.setListener(securityListener);

        loginListener = new LoginStateListener();
        LoginFacade.addLoginListener(loginListener);

        FusionEngine.export("GulfstreamModule", GuaranaModule.class);

        // Runs after the token listener is set and reads the current token itself, so the SDK
        // starts with it.
        initTravelSdk();
        initMisConfig();
        initFullScreenBusiness();

        if ("debug".equalsIgnoreCase("release")) {
            DLMSManager instance = DLMSManager.getInstance();
            instance.init(application, DLMS_APP_CODE);
            instance.setLocaleChangeListener(localeChangeListener);
        }

        GlobalContext.setBizId(DEFAULT_NAME);
    }

    private void initTravelSdk() {
        // The params type is an inner class, so an SDK instance is needed to create it.
        DiDiTravelSDK.DiDiTravelParams travelParams = new DiDiTravelSDK().new DiDiTravelParams();
        travelParams.setContext(WindowUtil.mContext);
        DiDiClientParams dc = new DiDiClientParams();
        dc.setOriginId(NationTypeUtil.getOriginID());
        dc.setA3Token(A3TokenManager.getA3Token(WindowUtil.mContext));
        travelParams.setDiDiClientParams(dc);
        DiDiHostParams dh = new DiDiHostParams();

        dh.didiBizHost = "https://api.rides.example/";
        dh.didiEvaluateHost = "https://api.rides.example/";
        dh.didiActivityHost = "https://res.rides.example";
        dh.didiCarslidingHost = "https://common.rides.example/";
        dh.didiPayEnterpriseHost = "https://esapi.rides.example/";

        travelParams.setDiDiHostParams(dh);

        DiDiTravelSDK.initialize(travelParams);


        // In debug builds with a non-empty stored biz host, the same params object is edited and
        // the SDK initialized a second time, so the override replaces the biz host set above while
        // the other hosts stay unchanged.
        if (DevActivity.isDebugBuild()) {
            if (!StringUtils.isEmpty(DevModeStorage.getBizHostOverride(WindowUtil.mContext))) {
                dh.didiBizHost = DevModeStorage.getBizHostOverride(WindowUtil.mContext);
                travelParams.setDiDiHostParams(dh);
                DiDiTravelSDK.initialize(travelParams);
            }
        }
    }

    private void initMisConfig() {
        // The listener removes itself after the first location update, so the config request is
        // sent once per registration.
        LocationPerformer.getInstance().addLocationListener(new ILocation.ILocationChangedListener() {
            @Override
            public void onLocationChanged(DIDILocation didiLocation) {
                Logger2.debug(TAG, "onLocationChanged");
                MisOperationEngine.getInstance().requestMisConfig(WindowUtil.mContext.getApplicationContext(), -1);
                LocationPerformer.getInstance().removeLocationListener(this);
            }
        });
    }

    private void initFullScreenBusiness() {
        FullScreenBusiness.addFSBusiness("guarana");
        FullScreenBusiness.addFSBusiness("99taxi");
        FullScreenBusiness.addFSBusiness("top");
    }

    /**
     * Edits the client params held by the SDK in place; when the SDK has no params yet, or they
     * carry no client params, the new token is dropped.
     */
    private void refreshA3Token() {
        DiDiTravelSDK.DiDiTravelParams loginParams = DiDiTravelSDK.getDiDiTravelParams();
        if (loginParams != null) {
            DiDiClientParams params = loginParams.getDiDiClientParams();
            if (params != null) {
                params.setA3Token(A3TokenManager.getA3Token(this.application));
            }
        }
    }

    private void updateVersionConfig(Context context) {
        String versionName = DDTravelConfigStore.getInstance().getLastAppVersionName();
        // An empty stored name counts as a change, so a first launch also stores the current
        // version; e.g. stored 1.0 and current 1.1 leaves the store holding 1.1.
        if (TextUtils.isEmpty(versionName) || !versionName.equals(Utils.getCurrentVersion(context))) {
            //app版本变化后重置配置版本为0
            DDTravelConfigStore.getInstance().setLastAppVersionName(Utils.getCurrentVersion(context));
            DDTravelConfigStore.getInstance().setCarConfigVersion(0);
        }
    }

    /**
     * The token value passed in is ignored; refreshA3Token fetches it again from the token
     * manager.
     */
    private class SecurityTokenListener implements A3TokenManager.TokenListener {
        @Override
        public void onToken(String s) {
            refreshA3Token();
        }
    }

    /**
     * Failed logins are ignored; only success refreshes the SDK's token.
     */
    private class LoginStateListener implements LoginListeners.LoginListener {
        @Override
        public void onFail() {

        }

        @Override
        public void onSucc() {
            refreshA3Token();
        }
    }

    private DLMSManager.LocaleChangeListener localeChangeListener = new DLMSManager.LocaleChangeListener() {
        @Override
        public void onLocaleChanged(boolean isChildMode) {
            // In child mode the locale saved earlier is restored, if one was saved; otherwise the
            // fixed "ts-NL" code is applied after saving the current one.
            if (isChildMode) {
                if (!StringUtils.isEmpty(savedLocale)) {
                    switchLocale(savedLocale, true);
                }
            } else {
                switchLocale("ts-NL", false);
            }
        }
    };

    /**
     * With refresh true the saved locale is cleared because it is being restored now; with false
     * the current code is saved first so a later child-mode call can bring it back. Either way the
     * switch is only temporary.
     */
    private void switchLocale(String locale, boolean refresh) {
        if (refresh) {
            savedLocale = "";
        } else {
            savedLocale = MultiLocaleStore.getInstance().getLocaleHelper().getLocaleCode();
        }

        MultiLocaleStore.getInstance().getLocaleHelper().switchLocaleForTemp(
                WindowUtil.mContext, locale);
    }
}
