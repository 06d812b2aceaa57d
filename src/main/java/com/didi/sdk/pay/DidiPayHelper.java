/*
 * Starts a payment through the DidiPay API and turns the result carried in an Intent into JSON.
 * launchDidiPay packs the token, order, device id, an optional location and three fixed strategy
 * flags into a DidiPayData.Param, then hands it over with the request code. parsePayResult reads
 * the serialized "payResult" extra.
 */
package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONStringer;

class DidiPayHelper {

    public void launchDidiPay(Activity activity, String sign, String signOrderNo, String uid,
                              final String lng, final String lat, boolean navigationCanBack, boolean onPaySuccess,
                              boolean onPayComplete, int requestCode) {
        DidiPayData.Param param = new DidiPayData.Param();
        param.token = sign;
        param.order = signOrderNo;
        param.deviceId = SystemUtil.getIMEI();

        // The locator is set only when both coordinates are non-empty. Otherwise it stays unset
        // and no location is supplied.
        if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
            param.locator = new DidiPayData.Locator() {

                @Override
                public DidiPayData.GeoInfo getGeoInfo() {
                    DidiPayData.GeoInfo geoInfo = new DidiPayData.GeoInfo();
                    geoInfo.latitude = lat;
                    geoInfo.longitude = lng;
                    return geoInfo;
                }

            };
        }
        // Copies into final locals so the anonymous PaymentStrategy can capture them. Each of its
        // methods returns the value fixed at launch.
        final boolean finalNavigationCanBack = navigationCanBack;
        final boolean finalOnPaySuccess = onPaySuccess;
        final boolean finalOnPayComplete = onPayComplete;
        param.paymentStrategy = new DidiPayData.PaymentStrategy() {
            @Override
            public boolean navigationCanBack() {
                return finalNavigationCanBack;
            }

            @Override
            public boolean onPaySuccess() {
                return finalOnPaySuccess;
            }

            @Override
            public boolean onPayComplete() {
                return finalOnPayComplete;
            }
        };

        DidiPayApiFactory.createDidiPay().pay(activity, param, requestCode);
    }

    /**
     * data must be non-null. Returns null when the "payResult" extra is missing or serialization
     * fails. Otherwise it returns a stringer holding {"code":…,"message":…}, whose toString gives
     * the JSON text.
     */
    public JSONStringer parsePayResult(int resultCode, Intent data) {
        DidiPayData.Result payResult = (DidiPayData.Result)data.getSerializableExtra("payResult");
        if (payResult == null) {
            return null;
        }

        JSONStringer json = new JSONStringer();
        try {
            json.object();
            {
                json.key("code");
                json.value(payResult.code);

                json.key("message");
                json.value(payResult.message);
            }
            json.endObject();
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }
}
