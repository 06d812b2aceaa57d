/*
 * Carries raw response bytes and the charset, GBK by default, that toString uses to decode them.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

public class HttpResponse {
    public byte[] data;
    public String charset = "GBK";

    public HttpResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        String str = "";
        try {
            // A null data array or an unknown charset is swallowed, and the result is an empty
            // string.
            str = new String(data, charset);
        } catch (Exception e) {
        }
        return str;
    }
}
