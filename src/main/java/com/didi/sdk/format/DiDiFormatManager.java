package com.didi.sdk.format;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number and money text in the app's locale: grouping separators, half-up rounding.
 */
public class DiDiFormatManager {
    private static final DiDiFormatManager INSTANCE = new DiDiFormatManager();

    public static DiDiFormatManager getDiDiFormatManager() {
        return INSTANCE;
    }

    /** The number with grouping and up to two decimals: 1234.5 gives "1,234.5". */
    public String formatNumber(double number) {
        return formatNumber(number, 2, false);
    }

    /** The number with grouping and up to that many decimals. */
    public String formatNumber(double number, int decimals) {
        return formatNumber(number, decimals, false);
    }

    /**
     * The number with grouping and that many decimals, rounded half up; fixed keeps trailing
     * zeros (2 decimals: 3.5 gives "3.50"), else they are dropped ("3.5").
     */
    public String formatNumber(double number, int decimals, boolean fixed) {
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append(fixed ? '0' : '#');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.getDefault()));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(new BigDecimal(String.valueOf(number)));
    }

    /** An amount of money with two decimals: 12 gives "12.00". */
    public String formatCurrency(double amount) {
        return formatNumber(amount, 2, true);
    }
}
