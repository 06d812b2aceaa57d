package com.didi.unifiedPay.sdk.internal;

import com.didi.sdk.pay.DIDIPay;

/**
 * Answers of the third-party pay apps (WeChat, QQ Wallet) to a unified payment, handed on by
 * their entry activities through DIDIPay.
 */
public class UnifiedPayCallback {

    private UnifiedPayCallback() {
    }

    public interface PayCallback extends DIDIPay.PayCallback {
    }
}
