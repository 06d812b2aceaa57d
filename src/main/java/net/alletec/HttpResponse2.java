/*
 * Plain holder for an HTTP response: status code, content type, body as bytes or as a stream,
 * headers, receipt time and message, with getters for code, body and single headers.
 */
package net.alletec;

import com.didi.hotpatch.Hack;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class HttpResponse2 {
    public  int                       code;
    public  String                    contentType;
    public  byte[]                    body;
    public  InputStream               stream;
    public  Map                       headers;
    public  long                      receivedAt;
    public  String                    message;

    public HttpResponse2() {
        // Code starts at 1 and headers as an empty map, so getHeader returns null before any
        // header is stored.
        this.code        = 1;
        this.message     = null;
        this.body        = null;
        this.stream      = null;
        this.headers     = new HashMap();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Exact-key lookup that casts the stored value to String. Returns null when headers is null or
     * the name is absent.
     */
    public final String getHeader(String string) {
        return (this.headers != null) ? (String) this.headers.get(string) : null;
    }

    public final byte[] getBody() {
        return this.body;
    }

}
