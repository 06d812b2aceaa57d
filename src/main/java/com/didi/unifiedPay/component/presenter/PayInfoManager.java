/*
 * Holds one PayInfo per order id in a single shared instance. setPayInfo stores an entry or, given
 * null, drops it, and getmPayInfo reads it back; both are locked on that instance.
 */
package com.didi.unifiedPay.component.presenter;

import com.didi.unifiedPay.sdk.model.PayInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The last bill the pay card read, per order, for whoever shows the order after paying.
 */
public class PayInfoManager {

    private static final PayInfoManager INSTANCE = new PayInfoManager();

    private final Map<String, PayInfo> payInfos = new HashMap<String, PayInfo>();

    private PayInfoManager() {
    }

    public static PayInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPayInfo(String orderId, PayInfo payInfo) {
        if (orderId == null) {
            return;
        }
        // A null bill removes the order's entry instead of storing null, so later reads for that
        // order return null.
        if (payInfo == null) {
            payInfos.remove(orderId);
        } else {
            payInfos.put(orderId, payInfo);
        }
    }

    public synchronized PayInfo getmPayInfo(String orderId) {
        return orderId == null ? null : payInfos.get(orderId);
    }
}
