package com.didi.sdk.webview.tool;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks around web pages' payments.
 */
public class WebViewUtils {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * True when the Alipay app is installed.
     */
    public static boolean checkAlipayAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
