package com.didi.virtualapk.utils;

import com.didichuxing.foundation.net.ServerOverride;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the module list, the reports and the plug-in files, sent where the
 * ServerOverride setting says.
 */
public class HttpUtil {

    private static final int TIMEOUT = 15 * 1000;

    /**
     * The body of a 2xx answer as UTF-8 text; any other answer throws.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Writes the body of a 2xx answer to file, creating its folder; on failure no partial file is
     * left.
     */
    public static void download(String url, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        HttpURLConnection connection = open(url);
        OutputStream out = null;
        try {
            InputStream in = connection.getInputStream();
            out = new FileOutputStream(file);
            copy(in, out);
            in.close();
            out.close();
            out = null;
        } catch (IOException e) {
            if (out != null) {
                out.close();
            }
            file.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerOverride.apply(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
