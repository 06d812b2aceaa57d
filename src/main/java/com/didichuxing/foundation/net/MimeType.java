package com.didichuxing.foundation.net;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A media type such as "application/x-www-form-urlencoded; charset=utf-8": type, subtype and
 * parameters, type and subtype in lower case.
 */
public final class MimeType {

    public static final MimeType APPLICATION_JSON = parse("application/json; charset=utf-8");
    public static final MimeType APPLICATION_X_WWW_FORM_URLENCODED = parse("application/x-www-form-urlencoded; charset=utf-8");
    public static final MimeType APPLICATION_OCTET_STREAM = parse("application/octet-stream");
    public static final MimeType TEXT_PLAIN = parse("text/plain; charset=utf-8");

    private final String text;
    private final String type;
    private final String subtype;
    private final Map<String, String> parameters;

    private MimeType(String text, String type, String subtype, Map<String, String> parameters) {
        this.text = text;
        this.type = type;
        this.subtype = subtype;
        this.parameters = parameters;
    }

    /**
     * Null for null or text without a "/".
     */
    public static MimeType parse(String text) {
        if (text == null) {
            return null;
        }
        String[] pieces = text.split(";");
        String essence = pieces[0].trim();
        int slash = essence.indexOf('/');
        if (slash <= 0 || slash == essence.length() - 1) {
            return null;
        }
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (int i = 1; i < pieces.length; i++) {
            int equals = pieces[i].indexOf('=');
            if (equals > 0) {
                String value = pieces[i].substring(equals + 1).trim();
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                parameters.put(pieces[i].substring(0, equals).trim().toLowerCase(Locale.US), value);
            }
        }
        return new MimeType(text.trim(), essence.substring(0, slash).trim().toLowerCase(Locale.US),
                essence.substring(slash + 1).trim().toLowerCase(Locale.US), parameters);
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getParameter(String name) {
        return parameters.get(name.toLowerCase(Locale.US));
    }

    public String getCharset() {
        return getParameter("charset");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MimeType && ((MimeType) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
