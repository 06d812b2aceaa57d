package com.didi.unifiedPay.sdk.internal;

import com.didi.unifiedPay.sdk.model.PushMessage;

/**
 * Hears the cashier's push messages (on the UI thread).
 */
public interface PushReceiver {
    void onReceive(PushMessage message);
}
