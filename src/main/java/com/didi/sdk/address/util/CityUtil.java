/*
 * Removes a trailing city suffix character from city names for display.
 */
package com.didi.sdk.address.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.address.R;

public class CityUtil {

    /**
     * 城市名后缀不显示 市
     * 比如 上海市 ->上海
     */
    public static String getDisplayCityName(Context context, CharSequence cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            // Takes the last character of the name to compare it with the localized suffix string.
            String lastWord = cityName.subSequence(cityName.length() - 1, cityName.length()).toString();
            String cityBySuffix = context.getResources().getString(R.string.one_address_city);
            //判断后缀是否是 市
            if (cityBySuffix.equals(lastWord) && cityName.length() > 2) {
                return cityName.subSequence(0, cityName.length() - 1).toString();
            }
            return cityName.toString();
        }
        // Null or empty input gives an empty string.
        return "";
    }
}
