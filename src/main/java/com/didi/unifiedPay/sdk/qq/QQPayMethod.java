/*
 * Runs a payment through QQ Wallet. It checks that the prepay response carries QQ parameters and
 * that QQ is installed and supports the "pay" API. It then builds a signed PayApi request from
 * those parameters and launches it. Launching happens only when super.onPay returns true and
 * checkParams accepts the request. The payCallback field is registered under the app id before the
 * request goes out. Its success path starts result polling, and its failure path passes a PayError
 * to mCallback.
 */
package com.didi.unifiedPay.sdk.qq;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.DIDIPay;
import com.didi.sdk.util.TextUtil;
import com.didi.unifiedPay.sdk.internal.PayError;
import com.didi.unifiedPay.sdk.internal.PayMethod;
import com.didi.unifiedPay.sdk.internal.UnifiedPayCallback;
import com.didi.unifiedPay.sdk.model.PrepayInfo;
import com.didi.unifiedPay.sdk.model.QQPayModel;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class QQPayMethod extends PayMethod {
    /**
     * Static, so it is shared by all instances. Each request that reaches the serial step takes
     * the current value and then increments it, giving "1", then "2", and so on.
     */
    private static int serialCounter = 1;
    private static final String callbackSchemePrefix = "qwalletpay";

    public QQPayMethod() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected <T> boolean checkDataValid(T entity) {
        PrepayInfo rsp = (PrepayInfo) entity;
        // Returns false for a null response or one without QQ parameters.
        return rsp != null && rsp.qqParams != null;
    }

    @Override
    protected <T> boolean checkPaySupport(T entity) {
        // Reads qqParams without a null check, so entity must be a PrepayInfo whose qqParams is
        // set.
        QQPayModel info = ((PrepayInfo) entity).qqParams;
        // 看一下是否安装了qq钱包，以及版本是否支持
        return isQQPayAvailable(mActivity, info.appId);
    }

    /**
     * QQ支付
     *
     * @param context 上下文
     * @param mAppid  qq申请的id
     * @return true代表支持，false代表不支持
     */
    private boolean isQQPayAvailable(Context context, String mAppid) {
        // Side effect: stores the app id in the inherited mAppid field.
        this.mAppid = mAppid;// 申请的appid
        IOpenApi openApi = getOpenApi(context, mAppid);
        boolean isMobileQQInstalled = openApi.isMobileQQInstalled();
        boolean isMobileQQSupportApi = openApi.isMobileQQSupportApi("pay");
        // QQ must be installed and must also support "pay"; either one failing makes the method
        // unusable.
        return isMobileQQInstalled && isMobileQQSupportApi;
    }

    @Override
    public <T> boolean onPay(T entity) {
        if (super.onPay(entity)) {
            QQPayModel substance = ((PrepayInfo) entity).qqParams;
            String tokenId = substance.tokenId;
            String bargainorId = substance.bargainorId;
            String sig = substance.sign;
            String nonce = substance.nonce;
            // 启动支付组件
            PayApi api = new PayApi();
            // A null or empty appId leaves api.appId at whatever PayApi holds by default.
            if (!TextUtil.isEmpty(substance.appId)) {
                api.appId = substance.appId;
            }
            // Post-increment: with the counter at 3, this request gets "3" and the next one gets
            // "4".
            String payReqNumber = serialCounter++ + "";
            api.serialNumber = payReqNumber;
            // For example, app id "123" gives the scheme "qwalletpay123".
            api.callbackScheme = callbackSchemePrefix + api.appId;
            api.pubAcc = "";
            api.pubAccHint = "";
            api.nonce = nonce;
            // 构造api
            api.tokenId = tokenId;
            api.bargainorId = bargainorId;
            api.sig = sig;
            api.sigType = "HMAC-SHA1";
            // Dividing the millisecond clock by 1000 drops the fraction, so 1700000000999 becomes
            // 1700000000.
            api.timeStamp = System.currentTimeMillis() / 1000;// 请求时间戳，单位秒
            // 调起支付组件同时进行参数验证
            if (api.checkParams()) {
                IOpenApi openApi = getOpenApi(mActivity, api.appId);
                // QQPayEntryActivity hands QQ Wallet's answer to the callback registered here.
                DIDIPay.getInstance().registerQQPayCallback(api.appId, payCallback);
                openApi.execApi(api);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPaytype() {
        return 132;
    }

    /**
     * 获取QQ钱包的OpenApi实例。
     *
     * @param context
     * @param mAppid
     * @return
     */
    private IOpenApi getOpenApi(Context context, String mAppid) {
        return OpenApiFactory.getInstance(context, mAppid);
    }

    /**
     * Success does not report to mCallback directly; it starts polling instead. Failure is
     * reported at once.
     */
    private UnifiedPayCallback.PayCallback payCallback = new UnifiedPayCallback.PayCallback() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onSuccess() {
            // 启动支付结果轮询
            initPayResultCheckAlarm();
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            // With no callback set, the failure is dropped.
            if (mCallback != null) {
                mCallback.onPayFail(new PayError(errorCode), errorMessage);
            }
        }
    };
}
