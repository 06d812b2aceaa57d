/*
 * Holds static settings that other code reads directly; AVATAR_RADIUS and CHARSET_ENCODING are not
 * final, so any caller can reassign them for the whole process, while PRODUCT_ID_DRIVE is a
 * compile-time constant.
 */
package com.didi.sdk.util.config;

import com.didi.hotpatch.Hack;

/**
 * 配置
 *
 */
public class Configuration {
    /**
     * 头像半径
     */
    public static int AVATAR_RADIUS = 5;

    /**
     * 产品线
     */
    public static final int PRODUCT_ID_DRIVE = 261;

    /**
     * 字符编码
     */
    public static String CHARSET_ENCODING = "UTF-8";

    public Configuration() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
