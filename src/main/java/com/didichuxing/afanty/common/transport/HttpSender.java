/*
 * Uploads a file's bytes as the body of an HTTP POST and returns the response body as text. dopost
 * checks the file, then opens the connection and applies the caller's headers. It streams the file
 * in 1024-byte chunks and reads the reply only on status 200. Every failure path returns an empty
 * string, so a missing file, a non-200 status and an exception look the same to callers.
 */
package com.didichuxing.afanty.common.transport;

import com.didi.hotpatch.Hack;
import com.didichuxing.afanty.common.utils.OLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpSender {

    public HttpSender() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static String dopost(String url, File filepath, Map<String, String> head) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        InputStream uis = null;
        BufferedReader reader = null;
        String result = "";
        StringBuilder sb = new StringBuilder();
        try {
            // A null, missing or zero-length file returns "" before any connection is opened.
            if (filepath == null || !filepath.exists() || filepath.length() <= 0) {
                return result;
            }
            URL postUrl = new URL(url);
            conn = (HttpURLConnection) postUrl.openConnection();
            // Chunked streaming sends the body without a Content-Length. It must be set before
            // getOutputStream connects.
            conn.setChunkedStreamingMode(1024);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Allows 10 seconds for connecting and 10 seconds for each read.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // A null map means no extra headers, and entries with null values are skipped.
            if (head != null) {
                for (String key : head.keySet()) {
                    String value = head.get(key);
                    if (value != null) {
                        conn.setRequestProperty(key, value);
                    }
                }

            }
            os = conn.getOutputStream();
            is = new FileInputStream(filepath);
            byte[] buf = new byte[1024];
            int leng = -1;
            while ((leng = is.read(buf)) != -1) {
                os.write(buf, 0, leng);
            }
            os.flush();
            // Reading the response code completes the request.
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, is logged and yields "".
            if (200 != code) {
                OLog.i("url:" + url + " response code:" + code);
                return result;
            }
            String line;
            uis = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(uis, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                // Each line is followed by "\n", so a non-empty result always ends with a newline.
                // An empty body gives "".
                sb.append(line).append("\n");
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each resource is closed in its own try, so one failing close does not stop the
            // others.
            if (conn != null) {
                conn.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (uis != null) {
                try {
                    uis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
