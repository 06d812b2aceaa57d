/*
 * Turns a request object into form-encoded bytes, or hands it to a MultipartSerializer when built
 * with a multipart content type. serialize first flattens the input into an ordered name-to-value
 * map with toFields. It then either passes that map on or joins URL-encoded name=value pairs with
 * '&'. The service proxy also uses toFieldValue to encode query values, so query and body render
 * values the same way.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the fields of a map (or the top-level fields of an object) as a form body:
 * application/x-www-form-urlencoded, or multipart/form-data when built for that content type.
 * Text, numbers and booleans go as they are, other objects as their Gson JSON; null values are
 * left out.
 */
public class FormSerializer extends AbstractSerializer<Object> {

    private static final Gson GSON = new Gson();

    /**
     * Non-null only in multipart mode, and its presence switches both getContentType and
     * serialize.
     */
    private final MultipartSerializer multipart;

    public FormSerializer() {
        this(null);
    }

    public FormSerializer(String contentType) {
        // isMultipart is evaluated twice because the super call must come first; in multipart mode
        // the content type is left null here and taken from the multipart serializer instead.
        super(isMultipart(contentType) ? null : "application/x-www-form-urlencoded; charset=utf-8");
        multipart = isMultipart(contentType) ? new MultipartSerializer() : null;
    }

    private static boolean isMultipart(String contentType) {
        MimeType type = MimeType.parse(contentType);
        return type != null && "multipart".equals(type.getType());
    }

    @Override
    public String getContentType() {
        return multipart != null ? multipart.getContentType() : super.getContentType();
    }

    @Override
    public InputStream serialize(Object object) throws IOException {
        Map<String, Object> fields = toFields(object);
        if (multipart != null) {
            return multipart.serialize(fields);
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            // A null value drops the whole pair, so {a:null, b:1} yields "b=1" with no leading
            // '&'.
            if (field.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            // Example: {"name":"a b","tags":["x"]} becomes name=a+b&tags=%5B%22x%22%5D, because
            // the list goes through toFieldValue as JSON and URLEncoder's form encoding turns
            // spaces into '+'.
            form.append(encode(field.getKey())).append('=').append(encode(toFieldValue(field.getValue())));
        }
        return new ByteArrayInputStream(form.toString().getBytes("UTF-8"));
    }

    private static Map<String, Object> toFields(Object object) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        // Keys go through String.valueOf, so keys 1 and "1" collapse into one field and the later
        // one wins; the LinkedHashMap keeps the source map's iteration order.
        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                fields.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (object != null) {
            // Any other object is turned into a Gson tree, and only a JSON object yields fields,
            // so a string, number or list input gives an empty map and an empty body.
            JsonElement tree = GSON.toJsonTree(object);
            if (tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    // Top-level primitives become their text, JSON null becomes null and is
                    // skipped later, and nested objects and arrays become compact JSON text.
                    fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.isJsonNull() ? null : value.toString());
                }
            }
        }
        return fields;
    }

    /**
     * The text a field value is sent as: text, numbers and booleans as they are, other objects as
     * Gson JSON.
     */
    public static String toFieldValue(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return String.valueOf(value);
        }
        return GSON.toJson(value);
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
