/*
 * Produces the city name shown in the UI by dropping a trailing suffix character that is read from
 * a string resource.
 */
package com.sdk.address.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.sdk.address.R;

/**
 * 城市工具
 */
public class CityUtil  {

    public CityUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 城市UI展示用的名称
     */
    public static String getDisplayCityName(Context context, CharSequence cityName) {
        // Null or empty input returns an empty string, never null, and skips the resource lookup,
        // so context is only used for non-empty names.
        String displayCityName = "";
        if (!TextUtils.isEmpty(cityName)) {
            displayCityName = cityName.toString();
            // Only the final character is compared with the resource text.
            CharSequence lastChar = cityName.subSequence(cityName.length() - 1,
                    cityName.length());
            // 城市名称长度大于2时才去掉末尾的“市”字
            if (context.getResources().getString(R.string.poi_one_address_city)
                    .equals(lastChar) &&  cityName.length()>2) {
                // For example, a three-character name ending in the suffix returns its first two
                // characters, while a two-character name keeps the suffix.
                displayCityName = cityName.subSequence(0,cityName.length() - 1).toString();
            }
        }

        return displayCityName;
    }
}
