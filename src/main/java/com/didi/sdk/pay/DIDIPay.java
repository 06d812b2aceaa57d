/*
 * Process-wide holder, obtained through SingletonHolder, that stores the app ids and result
 * callbacks for WeChat and QQ payments. Callers register before starting a payment, and
 * WXPayEntryActivity and QQPayEntryActivity read the app id and callbacks back when the payment
 * app returns. A single PayCallback slot is shared by both channels, so registering one channel's
 * PayCallback replaces the other's. The PayCallback overloads clear that channel's listener, and
 * the listener overloads clear the shared PayCallback.
 */
package com.didi.sdk.pay;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.SingletonHolder;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class DIDIPay {
    private PayCallback payCallback;
    private IWXPayCompleteListener wxPayCompleteListener;
    private QQPayCompleteListener qqPayCompleteListener;
    /**
     * The app ids stay set after unregistering; only a later register call replaces them.
     */
    private String wxAppId;
    private String qqAppId;

    public static DIDIPay getInstance() {
        return SingletonHolder.getInstance(DIDIPay.class);
    }

    private DIDIPay() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void registerWXPayCallback(String appId, PayCallback callback) {
        wxAppId = appId;
        payCallback = callback;
        wxPayCompleteListener = null;
    }

    public void registerWXPayCallback(String appId, IWXPayCompleteListener callback) {
        wxAppId = appId;
        wxPayCompleteListener = callback;
        payCallback = null;
    }

    public void registerQQPayCallback(String appId, PayCallback callback) {
        qqAppId = appId;
        payCallback = callback;
        qqPayCompleteListener = null;
    }

    public void registerQQPayCallback(String appId, QQPayCompleteListener callback) {
        qqAppId = appId;
        qqPayCompleteListener = callback;
        payCallback = null;
    }

    /**
     * Clears the shared callback for both channels; app ids and the complete listeners are kept.
     */
    public void unRegisterPayCallback() {
        payCallback = null;
    }

    public void unRegisterWXPayCallback() {
        wxPayCompleteListener = null;
    }

    public void unRegisterQQPayCallback() {
        qqPayCompleteListener = null;
    }

    public String getWXAppId() {
        return wxAppId;
    }

    public String getQQAppID() {
        return qqAppId;
    }

    @Nullable
    public PayCallback getPayCallback() {
        return payCallback;
    }

    @Nullable
    public IWXPayCompleteListener getIWXPayCompleteListener() {
        return wxPayCompleteListener;
    }

    @Nullable
    public QQPayCompleteListener getQQPayCompleteListener() {
        return qqPayCompleteListener;
    }

    /**
     * Channel-neutral result. errCode and errStr come from WeChat's errCode and errStr, or from
     * QQ's retCode and retMsg.
     */
    public interface PayCallback {
        void onSuccess();

        void onFail(int errCode, String errStr);
    }

    public interface IWXPayCompleteListener {
        void onComplete(BaseResp baseResp);
    }

    public interface QQPayCompleteListener {
        void onComplete(BaseResponse baseResponse);
    }
}
