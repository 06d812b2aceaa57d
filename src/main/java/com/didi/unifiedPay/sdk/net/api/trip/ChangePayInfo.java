package com.didi.unifiedPay.sdk.net.api.trip;

import com.didi.unifiedPay.sdk.net.api.Api;

/**
 * Asks for the bill again after the passenger changed the coupon or the pay channel.
 */
@Api(name = "changePayInfo")
public class ChangePayInfo {
    public String coupon_id;
    public int pay_channel;
    public String out_trade_id;
}
