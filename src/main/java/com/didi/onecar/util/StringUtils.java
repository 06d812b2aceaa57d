package com.didi.onecar.util;

import android.content.Context;
import android.graphics.Paint;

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

    /**
     * The width in pixels of the text drawn at the given size in pixels; 0 for empty text.
     */
    public static int getTextWidth(Context context, String text, int textSizePx) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        return (int) Math.ceil(paint.measureText(text));
    }
}
