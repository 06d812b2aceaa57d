/*
 * Stand-in for QQ Wallet's open-pay BaseApi (com.tencent.mobileqq.openpay; QQ Wallet is a
 * billing service and is not rebuilt): a request to the QQ app.
 */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;

    public abstract String getApiName();

    public boolean checkParams() {
        return appId != null && serialNumber != null && serialNumber.length() > 0
                && callbackScheme != null && callbackScheme.length() > 0;
    }
}
