/*
 * Shared constants; LANG_CN is compared against the current map language.
 */
package com.didi.sdk.map.mappoiselect;

public class DepartureConstant {
    // 语言相关
    public static final String LANG_CN = "zh-CN";
}
