package com.didi.sdk.fastframe.util;

import java.math.BigDecimal;

/**
 * Money in fen (1/100 yuan) as text, and coupon discounts (given in tenths) split for display.
 */
public final class AmountUtil {
    private AmountUtil() {
    }

    /** 1234 fen gives "12.34", 1200 gives "12", 1230 gives "12.3". */
    public static String fenToYuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    public static String fenToYuan(int fen) {
        return fenToYuan((long) fen);
    }

    /** The whole part of a discount given in tenths (85 is 8.5 of 10): 85 gives "8". */
    public static String getDiscountInteger(int discount) {
        return String.valueOf(discount / 10);
    }

    /** The tenths digit of a discount given in tenths: 85 gives "5", 80 gives "0". */
    public static String getDiscountDecimal(int discount) {
        return String.valueOf(Math.abs(discount % 10));
    }
}
