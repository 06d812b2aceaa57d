package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server ({@link StandInServer}).
 *
 * The answer of a stand-in endpoint: status, content type, headers and body.
 */
public final class Reply {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final int status;
    private final String contentType;
    private final byte[] body;
    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /**
     * 200 with a JSON body: a String as it is, another object as its Gson JSON.
     */
    public static Reply json(Object json) {
        String text = json instanceof String ? (String) json : new Gson().toJson(json);
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(UTF_8));
    }

    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(UTF_8));
    }

    public static Reply bytes(byte[] body, String contentType) {
        return new Reply(200, contentType, body);
    }

    /**
     * An error status with a JSON body {"errno": status, "errmsg": message}.
     */
    public static Reply error(int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errno", status);
        json.addProperty("errmsg", message);
        return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(UTF_8));
    }

    public Reply header(String name, String value) {
        headers.put(name, new ArrayList<String>(Collections.singletonList(value)));
        return this;
    }

    int status() {
        return status;
    }

    String contentType() {
        return contentType;
    }

    byte[] body() {
        return body;
    }

    Map<String, List<String>> headers() {
        return headers;
    }
}
