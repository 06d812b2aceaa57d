package com.didi.sdk.pay.payway;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.sdk.pay.DIDIPay;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

/**
 * QQ Wallet as a pay way.
 */
public class QQPayWay {

    /**
     * The app id QQ Wallet is asked with when none was registered with DIDIPay (set in the build).
     */
    private static final String DEFAULT_APP_ID = "YOUR_QQ_APP_ID";

    private QQPayWay() {
    }

    /**
     * Whether QQ is installed and its version can pay.
     */
    public static boolean checkQQPaySupport(Activity activity) {
        if (activity == null) {
            return false;
        }
        String appId = DIDIPay.getInstance().getQQAppID();
        IOpenApi openApi = OpenApiFactory.getInstance(activity, TextUtils.isEmpty(appId) ? DEFAULT_APP_ID : appId);
        return openApi.isMobileQQInstalled() && openApi.isMobileQQSupportApi("pay");
    }
}
