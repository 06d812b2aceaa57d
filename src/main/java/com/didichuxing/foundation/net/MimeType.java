package com.didichuxing.foundation.net;

import java.util.Locale;

/**
 * A media type such as "application/x-www-form-urlencoded; charset=utf-8": its type and subtype
 * (lower case), and the whole text.
 */
public final class MimeType {

    private final String text;
    private final String type;
    private final String subtype;

    private MimeType(String text, String type, String subtype) {
        this.text = text;
        this.type = type;
        this.subtype = subtype;
    }

    /**
     * Null for null or text without a type and subtype.
     */
    public static MimeType parse(String text) {
        if (text == null) {
            return null;
        }
        String essence = text.split(";")[0].trim();
        int slash = essence.indexOf('/');
        if (slash <= 0 || slash == essence.length() - 1) {
            return null;
        }
        return new MimeType(text.trim(), essence.substring(0, slash).trim().toLowerCase(Locale.US),
                essence.substring(slash + 1).trim().toLowerCase(Locale.US));
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    @Override
    public String toString() {
        return text;
    }
}
