package com.didi.unifiedPay.sdk.net.api.trip;

import com.didi.unifiedPay.sdk.net.api.Api;

/**
 * Starts paying the bill with the chosen coupon and channel; the answer carries what the channel
 * needs (PrepayInfo).
 */
@Api(name = "prepay")
public class Prepay {
    public String coupon_id;
    public int pay_channel;
    public String out_trade_id;
}
