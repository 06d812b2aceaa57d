/*
 * Sends the requests behind BaMaiRequestManager with HttpURLConnection and wraps each outcome in a
 * BamaiResponse. The two POST overloads differ in body and headers. One writes a string body with
 * the headers named in POSTPARAMS_STRING. The other streams a multipart form in chunks with the
 * headers named in POSTPARAMS_FILE. Header values come from the BamaiRequestHeaderParams passed
 * in. Only a 200 response has its body read; other statuses return the code with a null message,
 * and any exception becomes ERROR_CODE with a null message. Every connection is disconnected in
 * finally.
 */
package com.didi.sdk.logging.file.catchlog;

import android.util.Log;

import com.didi.sdk.logging.file.httpmime.MultipartForm;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BamaiHttpClient {
    public static final String LOG_TAG = "BamaiHttpClient";

    public static final String HTTP_POST = "POST";
    public static final String HTTP_GET = "GET";
    /**
     * Chunk size in bytes for streaming multipart bodies.
     */
    public static final int CHUNK_LEN = 1024;
    /**
     * Thirty seconds, used for both the connect timeout and the read timeout.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = 30 * 1000;


    public BamaiResponse post(String url, BamaiRequestHeaderParams headerParams, String params) {
        HttpURLConnection conn = null;
        BamaiResponse bamaiResponse;
        try {
            // openConnection does not connect yet, so the settings below must come before the
            // first output or response call.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(HTTP_POST);
            conn.setDoOutput(true);
            conn.setConnectTimeout(DEFAULT_SOCKET_TIMEOUT);
            conn.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);
            for (String requestsParam : BaMaiRequestManager.POSTPARAMS_STRING) {
                // Each header value is looked up by its name in headerParams.
                conn.addRequestProperty(requestsParam, headerParams.getRequestsParam(requestsParam));
            }

            // getBytes() uses the platform default charset. The body is written and flushed before
            // getResponseCode, which completes the exchange.
            conn.getOutputStream().write(params.getBytes());
            conn.getOutputStream().flush();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String result;
                StringBuilder builder = new StringBuilder();
                InputStream is = conn.getInputStream();
                // The body is decoded as UTF-8 and each line is followed by "\n", so the message
                // ends with a newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                result = builder.toString();
                is.close();
                reader.close();
                bamaiResponse = new BamaiResponse(responseCode, result);
            } else {
                bamaiResponse = new BamaiResponse(responseCode, null);
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or an I/O error, maps to ERROR_CODE, so
            // callers only need to switch on the status.
            bamaiResponse = new BamaiResponse(BamaiResponse.ERROR_CODE, null);
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Releases the connection on every path.
                conn.disconnect();
            }
        }

        return bamaiResponse;
    }

    public BamaiResponse post(String url, BamaiRequestHeaderParams headerParams, MultipartForm multipartForm) {
        HttpURLConnection conn = null;
        BamaiResponse bamaiResponse;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Chunked streaming has to be set before the connection opens. It lets a file be sent
            // without first buffering the whole body to learn its length.
            conn.setChunkedStreamingMode(CHUNK_LEN);
            conn.setRequestMethod(HTTP_POST);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(DEFAULT_SOCKET_TIMEOUT);
            conn.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);
            for (String requestsParam : BaMaiRequestManager.POSTPARAMS_FILE) {
                conn.addRequestProperty(requestsParam, headerParams.getRequestsParam(requestsParam));
            }

            OutputStream os = conn.getOutputStream();
            // A null form sends an empty body.
            if (multipartForm != null) {
                multipartForm.writeTo(os);
                os.flush();
            }

            int responseCode = conn.getResponseCode();
            Log.d(LOG_TAG, "post responseCode = " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String result;
                StringBuilder builder = new StringBuilder();
                // Unlike the string overload, this uses the default charset and joins lines with
                // no separator, so a multi-line body comes back as a single line.
                BufferedReader b = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = "";
                while ((line = b.readLine()) != null) {
                    builder.append(line);
                }
                b.close();
                result = builder.toString();
                bamaiResponse = new BamaiResponse(responseCode, result);
            } else {
                bamaiResponse = new BamaiResponse(responseCode, null);
            }
        } catch (Exception e) {
            bamaiResponse = new BamaiResponse(BamaiResponse.ERROR_CODE, null);
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bamaiResponse;
    }

    public BamaiResponse get(String url) {
        HttpURLConnection conn = null;
        BamaiResponse bamaiResponse;
        try {

            // Sends a plain GET with no custom headers and no body.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(HTTP_GET);
            conn.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);
            conn.setConnectTimeout(DEFAULT_SOCKET_TIMEOUT);

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String result;
                StringBuilder builder = new StringBuilder();
                BufferedReader b = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = "";
                while ((line = b.readLine()) != null) {
                    builder.append(line);
                }
                b.close();
                result = builder.toString();
                bamaiResponse = new BamaiResponse(responseCode, result);
            } else {
                bamaiResponse = new BamaiResponse(responseCode, null);
            }
        } catch (Exception e) {
            bamaiResponse = new BamaiResponse(BamaiResponse.ERROR_CODE, null);
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bamaiResponse;
    }
}
