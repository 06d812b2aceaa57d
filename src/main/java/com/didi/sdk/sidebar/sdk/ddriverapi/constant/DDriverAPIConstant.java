/*
 * Constants for the driver API: the response code that DDriverApiResponseInterceptor treats as a
 * signature error, and NUM_OF_PAGE, which is set to 60.
 */
package com.didi.sdk.sidebar.sdk.ddriverapi.constant;

import com.didi.hotpatch.Hack;

/**
 * @description 代驾相关API的常量配置
 */
public class DDriverAPIConstant {
    public static final int RESPONSE_SIGN_ERROR_CODE = 999301;
    public static final int NUM_OF_PAGE = 60;

    public DDriverAPIConstant() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
