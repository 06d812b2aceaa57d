/*
 * Opens an HTTP or HTTPS connection for a URL after passing it through ServerOverride.apply. HTTPS
 * connections get a hostname verifier that, on each check, hands off to HttpsURLConnection's
 * default verifier at that moment. The connection is returned unconnected, so the caller sets its
 * request options.
 */
package com.didi.sdk.download.util;

import android.text.TextUtils;

import com.didichuxing.foundation.net.ServerOverride;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DownHttpUtil {

    static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    public static HttpURLConnection getConnection(String urlStr) throws IOException {
        URL url = new URL(ServerOverride.apply(urlStr));
        String proto = url.getProtocol();
        if (TextUtils.isEmpty(proto)){
            urlStr = "http://" + urlStr;
            url = new URL(urlStr);
            proto = url.getProtocol();
        }
        HttpURLConnection urlConnection;
        // The protocol check ignores case, so "HTTPS" also takes the verifier branch.
        if (proto.toLowerCase().equals("https")) {
            urlConnection = (HttpsURLConnection) url.openConnection();
            ((HttpsURLConnection)urlConnection).setHostnameVerifier(HOSTNAME_VERIFIER);
        } else {
            urlConnection = (HttpURLConnection) url.openConnection();
        }
        return urlConnection;
    }


}
