package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server ({@link StandInServer}).
 *
 * One request that reached the stand-in server: method, the host and path the app's URL named,
 * headers, query, and the body with its form fields (url-encoded or multipart) or JSON.
 */
public final class Call {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String method;
    private final String host;
    private final String path;
    private final Map<String, List<String>> headers;
    private final Map<String, String> query;
    private final byte[] body;
    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    Call(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        headers = exchange.getRequestHeaders();
        String forwarded = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
        host = forwarded != null ? forwarded : exchange.getRequestHeaders().getFirst("Host");
        path = exchange.getRequestURI().getRawPath();
        query = decodeForm(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            fields.putAll(decodeForm(body()));
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            readMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    public String method() {
        return method;
    }

    /**
     * The host the app's URL named (with its port when it named one).
     */
    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    public Map<String, String> query() {
        return query;
    }

    /**
     * The named value from the query, else from the form fields, else from the top of a JSON
     * object body; null when none has it.
     */
    public String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (fields.containsKey(name)) {
            return fields.get(name);
        }
        JsonElement json = json();
        if (json != null && json.isJsonObject() && ((JsonObject) json).has(name)) {
            JsonElement value = ((JsonObject) json).get(name);
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return null;
    }

    /**
     * The form fields of the body (url-encoded or the text parts of a multipart one).
     */
    public Map<String, String> fields() {
        return fields;
    }

    /**
     * The bytes of a multipart file part, null when there is none of that name.
     */
    public byte[] file(String name) {
        return files.get(name);
    }

    public byte[] bytes() {
        return body;
    }

    public String body() {
        return new String(body, UTF_8);
    }

    /**
     * The body read as JSON, null when it is not JSON.
     */
    public JsonElement json() {
        try {
            return body.length == 0 ? null : JsonParser.parseString(body());
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    @Override
    public String toString() {
        return method + " " + host + path;
    }

    private void readMultipart(String boundary) {
        String text = new String(body, Charset.forName("ISO-8859-1"));
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(Charset.forName("ISO-8859-1"));
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                fields.put(name.group(1), new String(bytes, UTF_8));
            }
        }
    }

    private static Map<String, String> decodeForm(String form) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
