/*
 * Formats prices as digit-grouped decimal strings. A DecimalFormat pattern is built from a digit
 * count, and formatPrice parses the text first and keeps two decimals.
 */
package com.didi.onecar.util;

import java.text.DecimalFormat;

public class PriceFormatter {
    public static String formatPrice(String price) {
        double v = NumberParser.parseDouble(price).doubleValue();
        return formatDefault(v);
    }

    public static String formatDefault(double price) {
        return formatNumber(price, 2, true);
    }

    public static String formatOneDecimal(double price) {
        return formatNumber(price, 1, true);
    }

    /**
     * The pattern grows from ",##0". For example, decimalNum 2 with showNull true gives ",##0.00",
     * which turns 1234.5 into "1,234.50"; with showNull false it gives ",##0.##" and "1,234.5". A
     * decimalNum of 0 or less adds no point. Rounding and separators follow DecimalFormat's
     * defaults for the current locale.
     */
    public static String formatNumber(double originPrice, int decimalNum, boolean  showNull) {
        StringBuilder priceFormat = new StringBuilder(",##0");
        for (int i = 0; i < decimalNum; i++) {
            if (i == 0) {
                priceFormat.append(".");
            }
            if (showNull) {
                priceFormat.append("0");
            } else {
                priceFormat.append("#");
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(priceFormat.toString());
        return decimalFormat.format(originPrice);
    }
}
