package com.didi.onecar.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    /**
     * True for null, "" and text of blanks only, and for the text "null".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * The text encoded for a URL (UTF-8); "" for null.
     */
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The text, or "" for null.
     */
    public static String safeString(String text) {
        return text != null ? text : "";
    }
}
