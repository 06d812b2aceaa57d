/*
 * Stand-in for the WeChat SDK's PayResp: WeChat's answer to a PayReq (command type 5); only a
 * test's own Intent can carry one, since the stand-in WeChat pays nothing.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
    public String returnKey;
    public String extData;

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
