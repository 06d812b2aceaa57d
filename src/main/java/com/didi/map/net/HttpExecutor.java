/*
 * Performs one blocking HTTP GET or POST with HttpURLConnection and returns the body bytes and any
 * charset from Content-Type. It first checks HttpContext for connectivity, appends the query
 * string, and lets ServerOverride choose the real target. It then sets timeouts by attempt, gzips
 * a non-empty POST body when asked, and throws NetErrorException for any non-2xx status. Once the
 * connection is opened, it is disconnected on success and on every failure.
 */
package com.didi.map.net;

import com.didichuxing.foundation.net.ServerOverride;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 执行一次 HTTP GET 或 POST
 */
class HttpExecutor {

    /**
     * Each value is used for both the connect and the read timeout, so a first attempt may wait up
     * to 10 s per phase and a retry up to 20 s.
     */
    private static final int FIRST_TIMEOUT_MS = 10000;
    private static final int RETRY_TIMEOUT_MS = 20000;

    private HttpExecutor() {
    }

    /**
     * @param isPost       POST 或 GET
     * @param url          地址
     * @param params       追加到地址后的查询串（不含 ?），可为 null
     * @param headers      请求头，可为 null
     * @param data         POST 的请求体，可为 null
     * @param gzip         请求体是否 gzip 压缩后发送
     * @param firstAttempt 是否首次尝试：首次用较短的超时，重试时放宽
     * @return 响应；状态码不是 2xx 时抛出 NetErrorException
     */
    static HttpResponse doGetOrPost(boolean isPost, String url, String params, Map<String, String> headers,
                                    byte[] data, boolean gzip, boolean firstAttempt) throws Exception {
        if (!HttpContext.getInstance().isNetworkAvailable()) {
            throw new NetUnavailableException("network unavailable");
        }
        String fullUrl = url;
        if (params != null && params.length() > 0) {
            // Uses & when the URL already has a query: "a?x=1" with "y=2" becomes "a?x=1&y=2",
            // while "a" becomes "a?y=2".
            fullUrl = url + (url.indexOf('?') >= 0 ? "&" : "?") + params;
        }
        // The app's server setting (ServerOverride) may send the request to another server; the
        // host the URL named then goes along in X-Forwarded-Host.
        String target = ServerOverride.apply(fullUrl);
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        // The forwarding headers are added only when the override changed the URL; they carry the
        // host and scheme of the URL before the override.
        if (!target.equals(fullUrl)) {
            URL named = new URL(fullUrl);
            connection.setRequestProperty("X-Forwarded-Host", named.getHost());
            connection.setRequestProperty("X-Forwarded-Proto", named.getProtocol());
        }
        int timeout = firstAttempt ? FIRST_TIMEOUT_MS : RETRY_TIMEOUT_MS;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(isPost ? "POST" : "GET");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try {
            if (isPost) {
                // A null body is sent as zero bytes, and gzip is skipped for an empty body, so
                // Content-Encoding is never set when there is nothing to compress.
                byte[] body = data == null ? new byte[0] : data;
                if (gzip && body.length > 0) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    GZIPOutputStream zip = new GZIPOutputStream(zipped);
                    zip.write(body);
                    // Closing the gzip stream writes its trailer, so the bytes are read only after
                    // close.
                    zip.close();
                    body = zipped.toByteArray();
                    connection.setRequestProperty("Content-Encoding", "gzip");
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-protobuf");
                // Fixed-length mode needs the final length after compression, which is why it
                // comes after the gzip step.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                // The message names the URL before the query string and the override were applied.
                throw new NetErrorException("http status " + code + " for " + url);
            }
            HttpResponse response = new HttpResponse();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            // The loop stops at the first read that returns 0 or -1.
            while ((read = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, read);
            }
            in.close();
            response.data = buffer.toByteArray();
            String contentType = connection.getContentType();
            if (contentType != null && contentType.toLowerCase().contains("charset=")) {
                // Takes everything after "charset=": "text/plain; charset=UTF-8" gives "UTF-8",
                // and any parameter after it stays in the value.
                response.charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
            }
            return response;
        } finally {
            // disconnect also runs when the body write, the status check or the read throws.
            connection.disconnect();
        }
    }
}
