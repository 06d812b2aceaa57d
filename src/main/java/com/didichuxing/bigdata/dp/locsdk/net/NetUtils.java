/*
 * Sends POST requests for the location SDK. post3 encodes the text as UTF-8 and hands it to post4.
 * post4 rewrites the URL through ServerOverride, installs a socket factory built from the caller's
 * PEM certificate, writes the body and reads back status and text. post4 returns every status it
 * gets, while post3 turns any non-2xx status into an IOException. appContext is the only shared
 * state: init sets it once, and isNetWorkConnected falls back to it.
 */
package com.didichuxing.bigdata.dp.locsdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.didichuxing.foundation.net.ServerOverride;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The location SDK's HTTP: POSTs to the location servers over HTTPS trusting only the CA
 * certificate the caller gives. Requests follow the app's server setting (ServerOverride).
 */
public class NetUtils {

    /**
     * Used both for connecting and, separately, as the read timeout while waiting for the answer.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * The application context is stored, not the caller's, so the static field does not hold on to
     * a shorter-lived context.
     */
    private static Context appContext;

    /**
     * An answer: the HTTP status and the body as text.
     */
    public static class HttpResponse {
        public int httpRespCode;
        public String body;
    }

    public static void init(Context context) {
        // Only the first non-null context is kept; later init calls change nothing.
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static boolean isNetWorkConnected(Context context) {
        // A context passed in takes precedence over the stored one. With neither available, the
        // answer is false.
        Context c = context != null ? context : appContext;
        if (c == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Posts text; throws when the request fails or the server does not answer 2xx.
     */
    public static HttpResponse post3(String url, String body, String certificate) throws IOException {
        // A null body is sent as an empty POST. A 404, for example, becomes IOException("HTTP
        // 404") and the response body is dropped.
        HttpResponse response = post4(url, body == null ? new byte[0] : body.getBytes("UTF-8"), certificate);
        if (response.httpRespCode < 200 || response.httpRespCode >= 300) {
            throw new IOException("HTTP " + response.httpRespCode);
        }
        return response;
    }

    /**
     * Posts bytes and gives whatever the server answered; throws when no answer came.
     */
    public static HttpResponse post4(String url, byte[] body, String certificate) throws IOException {
        // With the override unset, target equals url and the forwarding headers below are skipped.
        String target = ServerOverride.apply(url);
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            // Only a redirected request carries the host and scheme its own URL named, so the
            // receiving server can see the intended target.
            if (!target.equals(url)) {
                URL named = new URL(url);
                connection.setRequestProperty("X-Forwarded-Host", named.getHost());
                connection.setRequestProperty("X-Forwarded-Proto", named.getProtocol());
            }
            // A null certificate leaves the platform's default socket factory. A plain http
            // target, such as an http override server, skips this step.
            if (connection instanceof HttpsURLConnection && certificate != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(trusting(certificate).getSocketFactory());
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Method, output and headers are set before getOutputStream, which opens the
            // connection; request properties cannot be changed after that.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body == null ? new byte[0] : body);
            } finally {
                out.close();
            }
            HttpResponse response = new HttpResponse();
            // For statuses of 400 and above, getInputStream throws, so the error stream is read
            // instead. It may be null, which yields an empty body.
            response.httpRespCode = connection.getResponseCode();
            InputStream in = response.httpRespCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.body = in == null ? "" : read(in);
            return response;
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    /**
     * Builds a new TLS context on each call whose only trust anchor is the given PEM certificate.
     * Parsing and key store failures are wrapped as IOException, so callers handle a single
     * exception type.
     */
    private static SSLContext trusting(String pem) throws IOException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Certificate ca = factory.generateCertificate(new ByteArrayInputStream(pem.getBytes("UTF-8")));
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty store; setCertificateEntry throws on a store that
            // has not been loaded.
            store.load(null, null);
            store.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad certificate", e);
        }
    }

    /**
     * Reads until read returns 0 or less, decodes the bytes as UTF-8, and closes the stream even
     * on failure.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
