package com.didi.unifiedPay.sdk.net.api.trip;

import com.didi.unifiedPay.sdk.net.api.Api;

/**
 * The passenger confirmed the bill's price (BillConfirm) before paying.
 */
@Api(name = "confirmBill")
public class ConfirmBill {
    public int pay_type;

    public ConfirmBill(int payType) {
        this.pay_type = payType;
    }
}
