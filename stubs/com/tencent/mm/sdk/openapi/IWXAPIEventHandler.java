/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler: told the requests and answers that
 * IWXAPI.handleIntent finds in an Intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
