/*
 * Holds one configured OkHttpClient and an immutable list of RPC interceptors, and creates HttpRpc
 * calls that use both. Every client derives from the shared BASE client, so the two OkHttp
 * interceptors installed there run on every request. Builder copies the settings of BASE or of an
 * existing client, then changes timeouts and TLS settings before it builds a new one.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.ServerOverride;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import jalmevia.NetEngine;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Sends {@link HttpRpcRequest}s through its interceptors, in order, and then over OkHttp, where
 * the network engine's URL transform (the developer mode's URL mappings) and then the
 * {@link ServerOverride} setting apply.
 */
public class HttpRpcClient implements RpcClient<HttpRpcRequest, HttpRpcResponse> {

    /**
     * Clients made through OkHttp's newBuilder share this client's connection pool and dispatcher.
     * Its interceptors run in the order added, the transform first and then the override, so the
     * override sees the already transformed URL.
     */
    private static final OkHttpClient BASE = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Looked up on every request, so a transform set or removed later applies
                    // without rebuilding clients; when there is none the request passes through
                    // unchanged.
                    didihttp.Interceptor transform = NetEngine.getInstance().getTransformInterceptor();
                    return transform == null ? chain.proceed(chain.request()) : didihttp.Interceptor.toOkHttp(transform).intercept(chain);
                }
            })
            .addInterceptor(ServerOverride.interceptor())
            .build();

    final OkHttpClient okHttpClient;
    final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors;

    private HttpRpcClient(Builder builder) {
        this.okHttpClient = builder.okHttp.build();
        // Copied and unmodifiable so later changes to the builder do not reach a built client, and
        // HttpRpc can read it without locking.
        this.interceptors = Collections.unmodifiableList(new ArrayList<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>>(builder.interceptors));
    }

    @Override
    public HttpRpc newRpc(HttpRpcRequest request) {
        return new HttpRpc(this, request);
    }

    /**
     * A builder holding this client's settings and interceptors.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private final OkHttpClient.Builder okHttp;
        private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors =
                new ArrayList<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>>();

        public Builder() {
            okHttp = BASE.newBuilder();
        }

        private Builder(HttpRpcClient client) {
            // Starts from this client's OkHttp settings and interceptors, which already include
            // the BASE interceptors, so those are not added twice.
            okHttp = client.okHttpClient.newBuilder();
            interceptors.addAll(client.interceptors);
        }

        public Builder addInterceptor(RpcInterceptor<HttpRpcRequest, HttpRpcResponse> interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setConnectTimeout(long millis) {
            // OkHttp treats 0 as no timeout.
            okHttp.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder setReadTimeout(long millis) {
            okHttp.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder setWriteTimeout(long millis) {
            okHttp.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        /**
         * The TLS socket factory, checked against the platform's trusted certificates; null
         * keeps the one before.
         */
        public Builder setSSLSocketFactory(SSLSocketFactory factory) {
            if (factory != null) {
                // OkHttp takes the trust manager together with the factory, so any given factory
                // is paired with the platform's default manager.
                okHttp.sslSocketFactory(factory, platformTrustManager());
            }
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier verifier) {
            if (verifier != null) {
                okHttp.hostnameVerifier(verifier);
            }
            return this;
        }

        public HttpRpcClient build() {
            return new HttpRpcClient(this);
        }

        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                // The first X509 manager found is used; failing to create one, or finding none,
                // throws IllegalStateException out of setSSLSocketFactory.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("no platform trust manager", e);
            }
            throw new IllegalStateException("no platform trust manager");
        }
    }
}
