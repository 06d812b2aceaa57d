/*
 * Stand-in for QQ Wallet's open-pay BaseResponse: the QQ app's answer (0 is success).
 * toBundle/fromBundle carry it in the Intent that IOpenApi.handleIntent reads.
 */
package com.tencent.mobileqq.openpay.data.base;

import android.os.Bundle;

public abstract class BaseResponse {
    static final String KEY_API_NAME = "_mqqpay_baseresp_apiname";
    static final String KEY_SERIAL = "_mqqpay_baseresp_serialnumber";
    static final String KEY_RET_CODE = "_mqqpay_baseresp_retcode";
    static final String KEY_RET_MSG = "_mqqpay_baseresp_retmsg";

    public String apiName;
    public String serialNumber;
    public int retCode = -1;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }

    public void toBundle(Bundle bundle) {
        bundle.putString(KEY_API_NAME, apiName);
        bundle.putString(KEY_SERIAL, serialNumber);
        bundle.putInt(KEY_RET_CODE, retCode);
        bundle.putString(KEY_RET_MSG, retMsg);
    }

    public void fromBundle(Bundle bundle) {
        apiName = bundle.getString(KEY_API_NAME);
        serialNumber = bundle.getString(KEY_SERIAL);
        retCode = bundle.getInt(KEY_RET_CODE, -1);
        retMsg = bundle.getString(KEY_RET_MSG);
    }

    /** Stand-in only: the api name a bundle made by toBundle carries, or null. */
    public static String apiNameOf(Bundle bundle) {
        return bundle == null ? null : bundle.getString(KEY_API_NAME);
    }
}
