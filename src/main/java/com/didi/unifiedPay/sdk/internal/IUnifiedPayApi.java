package com.didi.unifiedPay.sdk.internal;

import android.app.Activity;

import com.didi.unifiedPay.sdk.model.BasicPayInfo;
import com.didi.unifiedPay.sdk.model.PayInfo;
import com.didi.unifiedPay.sdk.model.PayTypeObject;

/**
 * 统一支付 API: reads a bill, pays it through the chosen channel and follows the result.
 * The outcome comes through the PayCallback given to doPay (or registerCallback).
 */
public interface IUnifiedPayApi {

    void setOfflineEnv(String env);

    void getBasicPayInfo(PayServiceCallback<BasicPayInfo> callback);

    void billConfirm(int payType, PayServiceCallback<Object> callback);

    void getPayInfo(PayServiceCallback<PayInfo> callback);

    void changeCoupon(String couponId);

    void changeEnterprisePayType(int payType);

    void changePayChannel(int channelId);

    void changePayInfo(PayServiceCallback<PayInfo> callback);

    void registerCallback(PayCallback callback);

    void registerPushListener(PushReceiver receiver);

    void doPay(Activity activity, PayTypeObject payTypeObject, PayCallback callback);

    /** polls the pay status now, then every ms milliseconds (at least one second) */
    void syncPayResultFromServer(long ms);

    void onDestroy();

    void removeCallback();
}
