/*
 * Holds the language tag that the loading task compares with the current locale before it tries
 * recommended-point matching.
 */
package com.didi.sdk.map.mapbusiness.departure;

import com.didi.hotpatch.Hack;

/**
 * 上车点常量类
 *
 */
public class DepartureConstant {

    public static final String LANG_CN = "zh-CN";

    public DepartureConstant() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

}
