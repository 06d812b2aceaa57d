/*
 * Stand-in for QQ Wallet's IOpenApiListener: told the answer IOpenApi.handleIntent finds.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
