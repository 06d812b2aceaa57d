/*
 * Provides lenient conversions between text, objects and numbers that fall back to zero or a
 * default instead of throwing. It also formats integer prices in hundredths into decimal strings.
 * changeF2YTrim builds on changeF2Y, and floatToStr builds on roundByMode.
 */
package com.garmetro.guarana.utils;

import android.text.TextUtils;

import com.didi.sdk.util.TextUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {
    /**
     * Empty or non-numeric text returns 0.0, so callers cannot tell a real zero from bad input.
     */
    public static Double strToDouble(String value) {
        Double code = 0.0;
        try {
            if (TextUtil.isEmpty(value)) {
                code = 0.0;
            } else {
                code = Double.parseDouble(value);
            }
        } catch (NumberFormatException ignored) {

        }
        return code;
    }

    public static Double objToDouble(Object value) {
        Double result = 0.0;
        // Any object is read through its toString. For example, an Integer 5 gives 5.0, and any
        // parse error gives 0.0.
        if (value == null || TextUtils.isEmpty(value.toString())) {
            result = 0.0;
        } else {
            try {
                result = Double.parseDouble(value.toString());
            } catch (Exception e) {
                result = 0.0;
            }
        }
        return result;
    }

    public static int strToInt(String value) {
        int code = 0;
        try {
            if (TextUtil.isEmpty(value)) {
                code = 0;
            } else {
                code = Integer.parseInt(value);
            }
        } catch (NumberFormatException ignored) {

        }
        return code;
    }

    public static int objectToInt(Object value) {
        return objectToInt(value, 0);
    }

    /**
     * Only a boxed Integer converts. The cast throws for other types such as Long or String, and
     * that case returns def.
     */
    public static int objectToInt(Object obj, int def) {
        try {
            if(obj == null) {
                return def;
            }
            return (int)obj;
        } catch(Exception e) {
            return def;
        }
    }

    public static long strToLong(String value) {
        long code = 0;
        try {
            if (TextUtil.isEmpty(value)) {
                code = 0;
            } else {
                code = Long.parseLong(value);
            }
        } catch (NumberFormatException ignored) {

        }
        return code;
    }


    /**
     * Rounds the exact binary value of the float. For example, 2.25f is exact and rounds HALF_UP
     * to 2.3 at one decimal. NaN and infinity give 0.
     */
    public static BigDecimal roundByMode(float f, int decimalNums, RoundingMode roundingMode) {
        if ((Float.isNaN(f))||(Float.isInfinite(f))) {
            return new BigDecimal(0);
        }

        if ((Double.isNaN(f))||(Double.isInfinite(f))) {
            return new BigDecimal(0);
        }

        BigDecimal bigDecimal = new BigDecimal(f);

        bigDecimal = bigDecimal.setScale(decimalNums, roundingMode);

        return bigDecimal;
    }


    /**
     * Splits an amount in hundredths into units and a two-digit remainder. Examples: 5 gives
     * "0.05", 105 gives "1.05", 150 gives "1.50", and 0 gives "0.0".
     */
    public static String changeF2Y(int price) {
        if (price == 0) {
            return "0.0";
        } else if((price + "").length() == 1) {
            return "0.0" + price%10;
        }else if (price%100 < 10) {
            return price/100 + ".0" + price%100;
        } else {
            return price/100+"."+price%100;
        }
    }

    public static String changeF2YTrim(int price) {
        String s = changeF2Y(price);

        if (null == s) {
            return null;
        }

        // Only an all-zero fraction is removed: 1000 becomes "10.00" and then "10", and 0 becomes
        // "0", while 150 stays "1.50".
        if (s.endsWith(".0")) {
            s = s.replace(".0", "");
        } else if (s.endsWith(".00")) {
            s = s.replace(".00", "");
        }

        return s;
    }

    public static String floatToStr(float var) {
        String string = roundByMode(var, 1, RoundingMode.HALF_UP).toString();
        // Drops only a ".0" suffix after rounding to one decimal, so 3.0f gives "3" and 2.25f
        // gives "2.3".
        if (string.endsWith(".0")) {
            return string.substring(0, string.length() - 2);
        }

        return string;
    }


    /**
     * As with strToDouble, empty or bad text gives 0, here boxed as a Float.
     */
    public static Float strToFloat(String value) {
        float code = 0;
        try {
            if (TextUtil.isEmpty(value)) {
                code = 0;
            } else {
                code = Float.parseFloat(value);
            }
        } catch (NumberFormatException ignored) {

        }
        return code;
    }



}
