/*
 * Fetches a URL's body as text, with 15-second connect and read limits, after passing the URL
 * through ServerOverride.apply. A status outside 200–299 throws before any body is read. The
 * connection is disconnected in the finally block on both paths.
 */
package com.didi.easypatch.lib.util;

import com.didichuxing.foundation.net.ServerOverride;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * The body of a 2xx answer to a GET as UTF-8 text; anything else throws.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerOverride.apply(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                // The message names the URL as the caller gave it, before the override was
                // applied.
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The body is buffered whole in memory before decoding.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
