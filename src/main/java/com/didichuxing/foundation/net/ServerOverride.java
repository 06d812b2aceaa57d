package com.didichuxing.foundation.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The setting that sends every request of the app's HTTP layer to one server instead of the host
 * its URL names: the system property {@value #PROPERTY}, e.g. "http://127.0.0.1:8080". Unset,
 * requests go where their URLs say. A redirected request keeps its path and query; the host its
 * URL named goes in the X-Forwarded-Host header and its scheme in X-Forwarded-Proto.
 */
public final class ServerOverride {

    public static final String PROPERTY = "passenger.server";

    private ServerOverride() {
    }

    /**
     * The server all requests go to, null when the setting is unset or not an http(s) URL.
     */
    public static HttpUrl server() {
        String server = System.getProperty(PROPERTY);
        return server == null || server.trim().isEmpty() ? null : HttpUrl.parse(server.trim());
    }

    /**
     * The URL a request to this URL goes to: on the server of the setting, or unchanged.
     */
    public static String apply(String url) {
        HttpUrl server = server();
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (server == null || parsed == null) {
            return url;
        }
        return redirect(parsed, server).toString();
    }

    private static HttpUrl redirect(HttpUrl url, HttpUrl server) {
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    /**
     * An OkHttp interceptor that applies the setting to each request, for the clients built on
     * OkHttp.
     */
    public static Interceptor interceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl server = server();
                if (server == null || (request.url().host().equals(server.host()) && request.url().port() == server.port())) {
                    return chain.proceed(request);
                }
                HttpUrl url = request.url();
                String host = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
                return chain.proceed(request.newBuilder()
                        .url(redirect(url, server))
                        .header("X-Forwarded-Host", host)
                        .header("X-Forwarded-Proto", url.scheme())
                        .build());
            }
        };
    }
}
