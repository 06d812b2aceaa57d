/*
 * Implements IPaymentComponent and is published through the ServiceProvider annotation. Most
 * methods hand off directly: the sign list opens SignListActivity for a result, sign scheme URIs
 * go to SignSchemeReceiver, and QQ support is answered by QQPayWay. handleWalletPage does the real
 * work. It fills a DidiWalletData from login tokens, app version, IMEI, last known location, SUUID
 * and the reverse-located city id, then opens the wallet and records a tracking event.
 */
package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.map.Location;
import com.didi.sdk.pay.payway.QQPayWay;
import com.didi.sdk.pay.sign.SignListActivity;
import com.didi.sdk.pay.sign.receiver.SignSchemeReceiver;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.DidiWalletData;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.Utils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.net.URLEncoder;

/**
 * Take charge of the payment component stuffs.
 */
@ServiceProvider({IPaymentComponent.class})
public class PaymentComponent implements IPaymentComponent {
    public PaymentComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void handleSignSchemeReceiver(Activity activity, Uri data) {
        SignSchemeReceiver.redirectToActivity(activity, data);
    }

    @Override
    public void handleWalletPage(Activity activity) {
        DidiWalletData carData = new DidiWalletData();
        // Tokens are URL-encoded only when present; otherwise the field keeps its default.
        // URLEncoder.encode without a charset uses the platform default encoding.
        if (!TextUtils.isEmpty(LoginFacade.getKDToken())) {
            carData.daijiaToken = URLEncoder.encode(LoginFacade.getKDToken());
        }
        if (!TextUtils.isEmpty(LoginFacade.getToken())) {
            carData.token = URLEncoder.encode(LoginFacade.getToken());
        }
        carData.daijiaPid = LoginFacade.getKDPid();
        carData.appVersion = Utils.getCurrentVersion(activity);
        carData.dataType = "1";
        carData.imei = SystemUtil.getIMEI();
        // With no last known location, lng and lat keep their defaults.
        DIDILocation location = Location.getLastKnownLocation(activity);
        if (location != null) {
            carData.lng = String.valueOf(location.getLongitude());
            carData.lat = String.valueOf(location.getLatitude());
        }
        carData.suuid = SecurityUtil.getSUUID();
        carData.openId = "";
        // A city id of -1 is sent as an empty string rather than "-1", while any other value is
        // sent as its decimal string, for example 12 becomes "12".
        if (ReverseLocationStore.getsInstance().getCityId() != -1) {
            carData.cityId = ReverseLocationStore.getsInstance().getCityId() + "";
        } else {
            carData.cityId = "";
        }
        // The wallet call comes first, so the tracking event is logged only if opening the wallet
        // does not throw.
        DidiPayApiFactory.createDidiPay().wallet(activity, carData);
        OmegaSDK.trackEvent("tone_p_x_pc_wl_ck");
    }

    @Override
    public void schemeSignListPage(Activity activity, int requestCode) {
        // The result comes back to the caller's onActivityResult under the given requestCode.
        activity.startActivityForResult(new Intent(activity, SignListActivity.class), requestCode);
    }

    @Override
    public int getSignRequestCode() {
        // Fixed code that callers can pass to schemeSignListPage and then use to recognise the
        // returning result.
        return 102;
    }

    @Override
    public boolean checkQQPaySupport(Activity activity) {
        return QQPayWay.checkQQPaySupport(activity);
    }
}
