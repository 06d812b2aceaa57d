/*
 * Starts QQ Wallet, Alipay or WeChat payments from native parameters and reports the outcome
 * through an OnPayResultInterface listener. For QQ and WeChat, a DIDIPay callback is registered
 * first; it maps the app's later response to success, cancel (code -2) or failure. The app is then
 * checked for installation and API support before the request is sent. Install and version
 * problems go straight to onPayUnStall or onLowPayVersion. Alipay runs the blocking PayTask on a
 * worker thread and maps its status on the UI thread.
 */
package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.didi.product.br.R;
import com.didi.sdk.Constant;
import com.didi.sdk.log.Logger;
import com.didi.sdk.sidebar.web.model.CarPayParams;
import com.didi.sdk.sidebar.web.pay.JSPayHelper;
import com.didi.sdk.sidebar.web.pay.OnPayResultInterface;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.WxPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ThirdPartyPayHelper {

    /**
     * payResultListener must be non-null. The callback is registered even when params is null; in
     * that case nothing else happens and the listener is not called here.
     */
    public void payWithQQ(Context context, CarPayParams.QQParams params, final OnPayResultInterface payResultListener) {
        registerQqCallback(payResultListener);

        if (params != null) {
            // 检查是否安装
            if (!OpenApiFactory.getInstance(context, "").isMobileQQInstalled()) {
                payResultListener.onPayUnStall();
            }
            // 检查是否支持API
            else if (!OpenApiFactory.getInstance(context, "").isMobileQQSupportApi("pay")) {
                payResultListener.onLowPayVersion();
            } else {
                String tokenID = params.tokenId;
                String bargainorID = params.bargainorId;
                String sig = params.sign;
                String nonce = params.nonce;
                PayApi api = new PayApi();
                if (!TextUtil.isEmpty(params.appid)) {
                    api.appId = params.appid;
                } else {
                    api.appId = "";
                }
                // Post-increments a shared static counter: a current value of 7 becomes the serial
                // "7", and the counter moves to 8 for the next payment.
                api.serialNumber = "" + JSPayHelper.sPaySerial++;
                api.callbackScheme = "qwalletpayQQ_APP_ID";

                api.pubAcc = "";
                api.pubAccHint = "";

                api.nonce = nonce;

                api.tokenId = tokenID;
                api.bargainorId = bargainorID;
                api.sig = sig;
                api.sigType = "HMAC-SHA1";
                // Converts milliseconds to whole seconds; for example, 12345678 ms becomes 12345.
                api.timeStamp = System.currentTimeMillis() / 1000l;

                // If checkParams rejects the request, nothing is sent and the listener gets no
                // call from this method.
                if (api.checkParams()) {
                    OpenApiFactory.getInstance(context, "").execApi(api);
                }
            }
        }
    }

    /**
     * Works like AlipayJsBridge.payInBackground but reports through the listener. "9000" means
     * success and "6001" means cancel. Any other status calls onPayFail with code -1 and the
     * pay_result_fail string. A null listener makes the posted task return without reporting.
     */
    public void payWithAlipay(final Activity activity, final String orderStr, final OnPayResultInterface payResultListener) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderStr, true);

                final JSPayHelper.PayResult payResult = new JSPayHelper.PayResult(result);

                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (payResultListener == null) {
                            return;
                        }
                        if (TextUtils.equals(payResult.resultStatus, "9000")) {
                            payResultListener.onPaySeccuess();
                        } else if (TextUtils.equals(payResult.resultStatus, "6001")) {
                            payResultListener.onPayCancel();
                        } else {
                            payResultListener.onPayFail(-1, activity.getString(R.string.pay_result_fail));
                        }
                    }
                });
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void payWithWeChat(Context context, CarPayParams.WXParams params, final OnPayResultInterface payResultListener){
        registerWxCallback(payResultListener);
        // The fixed app id is used for the API, the request and the sign pairs; params.appId is
        // not read here.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.WEIXIN_CAR_APP_ID);
        api.registerApp(Constant.WEIXIN_CAR_APP_ID);
        // 检查手机上是否有微信
        if (api.isWXAppInstalled()) {
            // 检查是否支持API
            if (!api.isWXAppSupportAPI()) {
                // params is read only past this point, so it must be non-null whenever WeChat is
                // installed and supports the API.
                payResultListener.onLowPayVersion();
            } else {
                PayReq req = new PayReq();
                req.appId = Constant.WEIXIN_CAR_APP_ID;
                req.partnerId = params.partnerId;
                req.prepayId = params.prepayId;
                req.nonceStr = params.nonceStr;
                // The prefix is always added: an empty packageValue gives "Sign=WXPay", and "abc"
                // gives "Sign=abc".
                req.packageValue = "Sign="+(TextUtil.isEmpty(params.packageValue)?"WXPay":params.packageValue);
                req.timeStamp = params.timeStamp;
                // Keys are added in ascending order, and req.sign holds genSign's output for these
                // pairs. The pairs include appkey, which is not itself a field of the request.
                List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                signParams.add(new BasicNameValuePair("appid", Constant.WEIXIN_CAR_APP_ID));
                signParams.add(new BasicNameValuePair("appkey", params.appKey));
                signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
                signParams.add(new BasicNameValuePair("package", req.packageValue));
                signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
                signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
                signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
                req.sign = WxPayUtil.genSign(signParams);
                // 去微信那里拉取支付结果
                api.sendReq(req);
            }
        } else {
            payResultListener.onPayUnStall();
        }
    }

    /**
     * Code -2 maps to onPayCancel; any other code goes to onPayFail with the code and message
     * unchanged. The listener must be non-null.
     */
    private void registerQqCallback(final OnPayResultInterface payResultListener){
        DIDIPay.getInstance().registerQQPayCallback(Constant.WEIXIN_CAR_APP_ID, new DIDIPay.PayCallback() {

            @Override
            public void onSuccess() {
                payResultListener.onPaySeccuess();
            }

            @Override
            public void onFail(int code, String msg) {
                if (code == -2) {
                    payResultListener.onPayCancel();
                } else {
                    payResultListener.onPayFail(code, msg);
                }
            }

        });
    }

    /**
     * Uses the same mapping as registerQqCallback, and also logs the code and message at debug
     * level.
     */
    private void registerWxCallback(final OnPayResultInterface payResultListener) {
        DIDIPay.getInstance().registerWXPayCallback(Constant.WEIXIN_CAR_APP_ID, new DIDIPay.PayCallback() {

            @Override
            public void onSuccess() {
                payResultListener.onPaySeccuess();
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.t("WalletWebPlugin").d("pay error:" + code + " errmsg:" + msg);
                if (code == -2) {
                    payResultListener.onPayCancel();
                } else {
                    payResultListener.onPayFail(code, msg);
                }
            }

        });
    }


}
