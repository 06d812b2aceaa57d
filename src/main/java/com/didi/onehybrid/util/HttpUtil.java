/*
 * Static HTTP helpers built on URLConnection: a string GET and a generic fetch, a file download, a
 * streamed download into a caller's OutputStream with gzip handling, and query-string building.
 * Each request URL is passed through ServerOverride.apply before a connection is opened. get and
 * fetch report failure by printing the stack trace and returning null, download throws, and
 * downloadImg returns false.
 */
package com.didi.onehybrid.util;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.net.ServerOverride;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Http 网络请求工具
 */
public class HttpUtil {

    /**
     * Size of the buffered streams used by downloadImg.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    public HttpUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * GET with no headers; the two-argument form already returns null on failure, so this catch
     * only adds a second guard.
     */
    public static String get(String urlString) {

        String response = null;
        try {
            response = get(urlString, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public static String get(String urlString, Map<String, String> headers) {

        String response = null;
        try {
            response = fetch("GET", urlString, null, headers);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Applies 10-second connect and read timeouts, adds each header with addRequestProperty, and
     * writes params, if given, as the body in the platform default charset. A null method keeps
     * HttpURLConnection's default, GET. Any Throwable gives null, including the IOException that
     * getInputStream throws for an error status.
     */
    public static String fetch(String method, String urlString, String params, Map<String, String> headers) {

        String response = null;
        try {
            URL url = new URL(ServerOverride.apply(urlString));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10000);
            if (null != method) {
                connection.setRequestMethod(method);
            }

            if (null != headers) {
                for (String key : headers.keySet()) {
                    connection.addRequestProperty(key, headers.get(key));
                }
            }

            if (params != null) {

                // getOutputStream can only be used after doOutput is enabled.
                connection.setDoOutput(true);

                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes());
                out.flush();
                out.close();

            }
            InputStream in = connection.getInputStream();
            response = streamToString(in);
            in.close();

            //重定向到新地址
            if (connection.getResponseCode() == 301) {
                String newUrlString = connection.getHeaderField("Location");
                response = fetch(method,newUrlString, params, headers);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }


    /**
     * Copies the stream in 4096-byte chunks and decodes it with the platform default charset; the
     * stream is not closed here.
     */
    public static String streamToString(InputStream in) throws Exception {

        // decode once at the end so multi-byte characters are not split across reads
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        byte[]     buff2 = new byte[4096];
        int        len;
        while ((len = in.read(buff2)) != -1) {
            buff.write(buff2, 0, len);
        }
        return buff.toString();
    }


    /**
     * Writes the response body to savePath in 4096-byte chunks, creating or overwriting the file.
     * No timeouts are set, and any failure is thrown to the caller.
     */
    public static void download(String urlString, File savePath) throws Exception {
        URL url = new URL(ServerOverride.apply(urlString));
        URLConnection conn = url.openConnection();
        InputStream in = conn.getInputStream();

        byte[] buff = new byte[4096];
        int len;
        OutputStream out = new FileOutputStream(savePath);
        while ((len = in.read(buff)) != -1) {
            out.write(buff, 0, len);
        }
        out.close();
        in.close();
    }

    /**
     * Copies the body byte by byte into the caller's stream through an 8 KB buffer, with 5-second
     * timeouts, and returns true once the copy ends. A gzip Content-Encoding makes it decompress
     * first. The finally block disconnects and closes every wrapper; closing bos also closes the
     * caller's OutputStream.
     */
    public static boolean downloadImg(String imageUrl, OutputStream os, Map<String, String> headers) {

        URL url;
        HttpURLConnection conn= null;
        BufferedInputStream  bis = null;
        BufferedOutputStream bos = null;
        GZIPInputStream gzipIn = null;
        try {
            url = new URL(ServerOverride.apply(imageUrl));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);

            if (null != headers) {
                for (String key : headers.keySet()) {
                    conn.addRequestProperty(key, headers.get(key));
                }
            }


            bos = new BufferedOutputStream(os, BUFFER_SIZE);

            String contentEncoding = conn.getContentEncoding();
            InputStream inputStream = conn.getInputStream();

            if (null!=contentEncoding && contentEncoding.equalsIgnoreCase("gzip")) {
                gzipIn = new GZIPInputStream(inputStream);
                bis = new BufferedInputStream(gzipIn, BUFFER_SIZE);
                int data;
                while ((data = gzipIn.read()) != -1) {
                    bos.write(data);
                }
            } else {
                bis = new BufferedInputStream(inputStream, BUFFER_SIZE);
                int data;
                while ((data = bis.read()) != -1) {
                    bos.write(data);
                }
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != gzipIn) {
                try {
                    gzipIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 拼接URL的query参数
     */
    public static String appendQueryParams(String url, Map<String, String> queryParams) throws Exception {
        // Starts with ? when the URL has none yet, otherwise &, and URL-encodes each key and value
        // as UTF-8; for example, a?x=1 with key k and value "v w" gives a?x=1&k=v+w. A null map
        // returns the URL unchanged, and a null value makes URLEncoder.encode throw.
        if (null != queryParams) {
            boolean first = url.indexOf('?') == -1;
            for (String key : queryParams.keySet()) {
                if (first) {
                    url += ("?");
                    first = false;
                } else {
                    url += ("&");
                }

                String value = queryParams.get(key);
                url += (URLEncoder.encode(key, "UTF-8") + "=");
                url += (URLEncoder.encode(value, "UTF-8"));
            }
        }
        return url;
    }

}
