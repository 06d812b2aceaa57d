package com.didi.travel.psnger.utils;

public class TextUtil {

    /**
     * True for null, "" and the text "null".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0 || "null".equalsIgnoreCase(text);
    }
}
