package com.didi.unifiedPay.sdk.net.service;

import com.didi.unifiedPay.sdk.internal.PayServiceCallback;
import com.didi.unifiedPay.sdk.internal.PushReceiver;
import com.didi.unifiedPay.sdk.model.BasicPayInfo;
import com.didi.unifiedPay.sdk.model.PayInfo;
import com.didi.unifiedPay.sdk.model.PayStatus;
import com.didi.unifiedPay.sdk.model.PrepayInfo;

/**
 * The pay server's requests for one bill (a trip's or another order's). Answers come on the UI
 * thread until onDestroy.
 */
public interface IUnipayService {

    /** the base of the test server's URL (used when the service is not online) */
    void setOfflineEnv(String offlineEnv);

    void billConfirm(int payType, PayServiceCallback<Object> callback);

    void getBasicPayInfo(PayServiceCallback<BasicPayInfo> callback);

    void getPayInfo(PayServiceCallback<PayInfo> callback);

    void prepay(PayServiceCallback<PrepayInfo> callback);

    void getPayStatus(PayServiceCallback<PayStatus> callback);

    /** asks for the bill again with the coupon and channel changed below */
    void changePayInfo(PayServiceCallback<PayInfo> callback);

    void changeCoupon(String couponId);

    void changePayChannel(int payChannel);

    void changeEnterprisePayType(int payType);

    void registerPushReceiver(PushReceiver pushReceiver);

    void onDestroy();
}
