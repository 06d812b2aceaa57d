package com.didi.unifiedPay.sdk.model;

/**
 * A cashier push message (UnifiedCashierMessage) as the pay card reads it.
 */
public class PushMessage {
    public int code;
    public String msg;
    public String data;
    public String oid;
    public String productId;

    @Override
    public String toString() {
        return "PushMessage{code=" + code + ", msg=" + msg + ", data=" + data + ", oid=" + oid
                + ", productId=" + productId + "}";
    }
}
