/*
 * Parses numbers leniently, returning 0 on empty or malformed input instead of throwing. It also
 * rounds floats through BigDecimal and formats an amount in cents as a decimal string.
 */
package com.didi.onecar.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberParser {

    /**
     * Empty input, as judged by StringUtils.isEmpty, and unparseable text both give 0.0.
     */
    public static Double parseDouble(String str) {
        Double result;
        try {
            result = StringUtils.isEmpty(str) ? 0D  : Double.parseDouble(str);
        } catch (NumberFormatException e) {
            result = 0D;
        }
        return result;
    }

    /**
     * Values outside the int range, such as "3000000000", throw NumberFormatException, so they
     * also give 0.
     */
    public static int parseInt(String str) {
        int result = 0;
        try {
            result = StringUtils.isEmpty(str) ? 0  : Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public static long parseLong(String str) {
        long result = 0;
        try {
            result = StringUtils.isEmpty(str) ? 0  : Long.parseLong(str);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public static Float parseFloat(String str) {
        Float result;
        try {
            result = StringUtils.isEmpty(str) ? 0F : Float.parseFloat(str);
        } catch (NumberFormatException e) {
            result = 0F;
        }
        return result;
    }

    /**
     * 按照RoundingMode.DOWN 方式 取float 的值
     *
     * @param f     需要取整的float值
     * @param scale float值 精度
     */
    public static float roundDown(float f, int scale) {
        // NaN is changed to 0 first, because BigDecimal cannot represent NaN.
        if (Float.isNaN(f)) {
            f = 0f;
        }
        return setScale2(f, scale, RoundingMode.DOWN).floatValue();
    }

    /**
     * 按照RoundingMode.HALF_UP 方式 取float 的值
     * 四舍五入
     * <p/>
     * eg. 1.235 scale设为2  --> 1.24
     * 1.134 scale设为2  --> 1.13
     *
     * @param f     需要取整的float值
     * @param scale float值 精度
     */
    public static float roundHalfUp(float f, int scale) {
        // Any exception raised while rounding, such as on an infinite input, leaves the result at
        // 0.
        float result = 0;
        try {
            if (Float.isNaN(f)) {
                f = 0;
            }
            result = setScale2(f, scale, RoundingMode.HALF_UP).floatValue();
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * 保留小数位数的方法
     *
     * @param roundingMode 表示取float的取整方式
     *                     eg. RoundingMode.HALF_UP 表示四舍五入
     * @return 取整之后的float值
     */
    public static BigDecimal setScale2(float f, int newScale, RoundingMode roundingMode) {
        // The float is widened to double and converted at its exact binary value, not its shortest
        // decimal form. Inputs that look like they sit halfway between two values therefore round
        // according to the value actually stored.
        BigDecimal bigDecimal = new BigDecimal(f);
        return bigDecimal.setScale(newScale, roundingMode);
    }


    /**
     * int 分转元
     *
     * @param amount int 分
     * @return string 元
     */
    public static String formatCents(int amount) {
        // Builds "yuan.xx" with two fraction digits. Examples: 5 gives "0.05", 105 gives "1.05",
        // 123 gives "1.23", 50 gives "0.50", and 100 gives "1.00". Zero alone gives "0.0".
        String s;
        if (amount == 0)
            return "0.0";
        else if (("" + amount).length() == 1)
            s = "0.0" + (amount % 10);
        else {
            String yuan;
            // 计算元的部分
            yuan = (amount % 100 < 10) ? (amount / 100 + ".0") : (amount / 100 + ".");
            // 计算角和分
            String fen = (amount % 100) + "";
            // A remainder below 10 needs the "0" already written into the yuan string above. 105
            // becomes "1.0" followed by "5".
            if ((amount % 100 < 10)) {
                yuan += (amount % 100);
            } else {
                yuan += fen;
            }
            s = yuan;
        }
        return s;
    }


    /**
     * There is no empty check here. Null, empty or malformed text throws inside the parse, the
     * exception is caught, and the result is 0.
     */
    public static long parseLongOrZero(String str) {
        long d = 0;
        try {
            d = Long.parseLong(str);
        }
        catch (Exception e) {
        }

        return d;
    }

    public static int parseIntOrZero(String str) {
        int d = 0;
        try {
            d = Integer.parseInt(str);
        }
        catch (Exception e) {
        }

        return d;
    }

    /**
     * 从字符串中得到float，如果有错误就返回 0F
     *
     * @param str 字符串
     * @return float
     */
    public static float parseFloatOrZero(String str) {
        float f = 0F;
        try {
            f = Float.parseFloat(str);
        }
        catch (Exception e) {
        }

        return f;
    }

}
