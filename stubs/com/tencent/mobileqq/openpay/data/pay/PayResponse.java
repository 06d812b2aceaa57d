/*
 * Stand-in for QQ Wallet's PayResponse: the QQ app's answer to a PayApi; only a test's own
 * Intent can carry one, since the stand-in QQ app pays nothing.
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public PayResponse() {
        apiName = PayApi.API_NAME;
    }
}
