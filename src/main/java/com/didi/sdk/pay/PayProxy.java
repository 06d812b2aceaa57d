/*
 * Implements IPayProxy by passing each call's arguments unchanged to one of five helpers created
 * in the constructor. WeChat web payment goes to WxPayHandler, Alipay payment and authorization to
 * AlipayJsBridge, and Onepay launch and result parsing to DidiPayHelper. The verify dialog goes to
 * PayVerifyHandler, and direct QQ, Alipay and WeChat requests carrying CarPayParams or a parameter
 * string go to ThirdPartyPayHelper. The ServiceProvider annotation publishes it so callers reach
 * it through the IPayProxy interface. Results come back through the passed CallbackFunction or
 * OnPayResultInterface, except handleOnePayResult, which returns the parsed JSONStringer.
 */
package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.didi.hotpatch.Hack;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.sidebar.web.model.CarPayParams;
import com.didi.sdk.sidebar.web.pay.OnPayResultInterface;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 代理实现
 */
@ServiceProvider({IPayProxy.class})
public class PayProxy implements IPayProxy {

    private WxPayHandler wechatPay;
    private AlipayJsBridge alipay;
    private DidiPayHelper onePay;
    private PayVerifyHandler verifyComponent;
    private ThirdPartyPayHelper payRequester;

    // All helpers are created eagerly, so one PayProxy uses the same helper objects for every
    // call.
    public PayProxy() {
        wechatPay = new WxPayHandler();
        alipay = new AlipayJsBridge();
        onePay = new DidiPayHelper();
        verifyComponent = new PayVerifyHandler();
        payRequester = new ThirdPartyPayHelper();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void payByWechat(Context context, JSONObject input, CallbackFunction callback) {
        wechatPay.payByWeChat(context, input, callback);
    }

    @Override
    public void payByAlipay(Activity activity, JSONObject input, CallbackFunction callback) {
        alipay.startAlipayPay(activity,input,callback);
    }

    @Override
    public void payByOnepay(Activity activity, String uid, String token,
            String oid, String tripId, String payId,
            boolean isCarHuailing, boolean selectCouponAuto, boolean selectCouponSwitch, int actionCode) {
        onePay.launchDidiPay(activity, uid, token,
                oid, tripId, payId,
                isCarHuailing,  selectCouponAuto, selectCouponSwitch, actionCode);
    }

    @Override
    public JSONStringer handleOnePayResult(int requestCode, Intent data) {
        // Takes the request code and result Intent that an activity received back, and returns the
        // JSON that DidiPayHelper parses from them.
        return onePay.parsePayResult(requestCode,data);
    }

    @Override
    public void commonAuthorize(Activity activity, JSONObject data, CallbackFunction callback) {
        alipay.authAlipay(activity,data,callback);
    }

    @Override
    public void openVerifyComponent(FragmentActivity activity, JSONObject data, CallbackFunction callback) {
        verifyComponent.openVerifyDialog(activity,data,callback);
    }

    @Override
    public void sendQQPayRequest(Context context, CarPayParams.QQParams params, OnPayResultInterface callback) {
        payRequester.payWithQQ(context, params, callback);
    }

    @Override
    public void sendAliPayRequest(Activity activity, String params, OnPayResultInterface callback) {
        payRequester.payWithAlipay(activity, params, callback);
    }

    @Override
    public void sendPayByWx(Context context, CarPayParams.WXParams wxParams, OnPayResultInterface payResultCallback) {
        payRequester.payWithWeChat(context, wxParams, payResultCallback);
    }
}
