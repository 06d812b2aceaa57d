package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.sidebar.web.model.CarPayParams;
import com.didi.sdk.sidebar.web.pay.OnPayResultInterface;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * PayProxy provides this interface and forwards each call to a single handler.
 */
public interface IPayProxy {

    /**
     * Pay by wechat
     * @param activity Context
     * @param input data from web
     */
    void payByWechat(Context activity, JSONObject input, CallbackFunction callback);

    /**
     * Pay by Alipay.
     *
     * @param input data from web
     */
    void payByAlipay(Activity activity, JSONObject input, CallbackFunction callback);

    /**
     * Onepay method offered to create order.
     */
    void payByOnepay(Activity activity, String uid, String token,
            String oid, String tripId, String payId,
            boolean isCarHuailing, boolean selectCouponAuto, boolean selectCouponSwitch, int actionCode);

    /**
     * requestCode and data should be exactly what the activity received; the result comes back as
     * JSON.
     */
    JSONStringer handleOnePayResult(int requestCode, Intent data);

    /**
     * Common alipay authorization.
     */
    void commonAuthorize(Activity activity, JSONObject data, CallbackFunction callback);

    /**
     * Open the verify component.
     */
    void openVerifyComponent(FragmentActivity activity, JSONObject data, CallbackFunction callback);

    /**
     * 请求QQ支付
     */
    void sendQQPayRequest(Context context, CarPayParams.QQParams params, OnPayResultInterface callback);

    /**
     * 请求支付宝支付
     */
    void sendAliPayRequest(Activity activity, String params, OnPayResultInterface callback);

    /**
     * 请求微信支付
     */
    void sendPayByWx(Context context, CarPayParams.WXParams wxParams, OnPayResultInterface payResultCallback);
}
