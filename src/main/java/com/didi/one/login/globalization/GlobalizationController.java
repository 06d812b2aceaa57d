/*
 * Static registry for two listeners supplied by the host app, which provide the location country,
 * coordinates, locale code and city id. Each getter returns a sentinel, -1 or null, while its
 * listener is unset, so listeners must be registered before the values mean anything.
 */
package com.didi.one.login.globalization;

import android.content.Context;
import android.text.TextUtils;

public class GlobalizationController {
    public static final String CHINA_LANGUAGE = "zh-CN";
    public static final int CHINA = 86;
    public static final int BRASIL = 55;
    public static final String ORIGIN_ID_BRASIL = "5";

    private static LocCountryListener locCountryListener;
    private static LocaleCodeListener localeCodeListener;

    public static void setLocCountryListener(LocCountryListener locCountryListener) {
        GlobalizationController.locCountryListener = locCountryListener;
    }

    public static void setLocaleCodeListener(LocaleCodeListener localeCodeListener) {
        GlobalizationController.localeCodeListener = localeCodeListener;
    }

    public static int getLocCountry() {
        if (locCountryListener == null) {
            return -1;
        }

        // A non-positive country from the listener is also mapped to -1. The listener is queried
        // twice.
        return locCountryListener.getLocCountry() > 0 ? locCountryListener.getLocCountry() : -1;
    }

    public static String getLat(Context context) {
        if (null == locCountryListener) {
            return null;
        }
        return locCountryListener.getLat(context);
    }

    public static String getLng(Context context) {
        if (null == locCountryListener) {
            return null;
        }
        return locCountryListener.getLng(context);
    }

    /**
     * 获得全局locale参数
     */
    public static String getLanguage() {
        if (localeCodeListener == null) {
            return null;
        }
        // An empty locale code is returned as null, just like an unset listener.
        return !TextUtils.isEmpty(localeCodeListener.getLocaleCode()) ? localeCodeListener.getLocaleCode() : null;
    }

    public static String getCityId() {
        if (localeCodeListener == null) {
            return null;
        }
        return localeCodeListener.getCityID();
    }
}
