/*
 * Stand-in for QQ Wallet's OpenApiFactory (QQ Wallet pay is not rebuilt). The API it gives finds
 * the QQ app only when the package manager lists com.tencent.mobileqq (never unless a test
 * installs it), executes no request (execApi answers false: nothing is paid), and hands on only
 * a pay answer that an Intent carries (BaseResponse.toBundle), which only a test's own call makes.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public final class OpenApiFactory {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static volatile BaseApi lastApi;

    private OpenApiFactory() {
    }

    /** Stand-in only: the request last handed to the QQ app (which pays nothing), null for none. */
    public static BaseApi lastApi() {
        return lastApi;
    }

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                if (context == null) {
                    return false;
                }
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String apiName) {
                return isMobileQQInstalled();
            }

            @Override
            public boolean execApi(BaseApi api) {
                lastApi = api;
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (!PayApi.API_NAME.equals(BaseResponse.apiNameOf(extras)) || listener == null) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.fromBundle(extras);
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
