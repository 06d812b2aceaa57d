package com.didi.onecar.util;

import android.widget.EditText;

/**
 * 适用 EditText 输入两位小数
 */
public class DecimalInputHelper {

    /**
     * Matches the whole text: "12", "12." and "12.34" pass; "12.345", ".5" and "1,2" fail.
     */
    private final static String DECIMAL_REGEX = "(\\d+|\\d+\\.\\d{0,2})";

    /**
     * A watcher for the default pattern; addDefaultFilter gives each EditText its own
     * watcher, and so its own lastValidText.
     */
    private static DecimalTextWatcher defaultWatcher = new DecimalTextWatcher(
            DECIMAL_REGEX);

    public static void addDefaultFilter(EditText editText) {
        editText.addTextChangedListener(new DecimalTextWatcher(DECIMAL_REGEX));
    }

    public static void addPatternFilter(EditText editText, String pattern) {
        editText.addTextChangedListener(new DecimalTextWatcher(pattern));
    }

    public static void addWatcher(EditText editText,
                                  DecimalTextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

}
