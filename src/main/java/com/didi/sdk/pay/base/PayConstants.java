package com.didi.sdk.pay.base;

import com.didi.sdk.Constant;

/**
 * Constants of the pay module.
 */
public class PayConstants {

    /**
     * Key of the sign requests' "cancel" check; the app's request-signing key (none in this build).
     */
    public static final String SIGN_KEY = Constant.SIGN_KEY;

    public static class AppId {
        /**
         * The WeChat official account whose web app binds WeChat Pay (set in the build).
         */
        public static final String WEIXIN_TOUSER_NAME = "wx_pay_biz_user";
    }
}
