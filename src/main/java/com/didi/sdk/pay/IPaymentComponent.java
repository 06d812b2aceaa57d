package com.didi.sdk.pay;

import android.app.Activity;
import android.net.Uri;

/**
 * Define methods for payment component.
 */
public interface IPaymentComponent {
    /**
     * 打开签约列表
     */
    void schemeSignListPage(Activity activity, int requestCode);

    /**
     * 处理签约返回的scheme
     */
    void handleSignSchemeReceiver(Activity activity, Uri data);

    /**
     * 打开钱包界面
     */
    void handleWalletPage(Activity activity);

    /**
     * 获取签约的requestcode
     */
    int getSignRequestCode();

    /**
     * Check if QQ pay is supported.
     * @param activity Activity context.
     * @return true if supported, false for not.
     */
    boolean checkQQPaySupport(Activity activity);
}
