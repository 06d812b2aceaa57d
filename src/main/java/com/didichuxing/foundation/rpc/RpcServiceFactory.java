package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.util.Log;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.HttpRpcServiceProxy;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Iterator;

/**
 * Makes the objects that send the calls of {@link RpcService} interfaces, and the clients they
 * send them with. Its HTTP client runs every {@code @ServiceProvider(RpcInterceptor.class)}
 * provider on each request.
 */
public class RpcServiceFactory {

    private static final String TAG = "RpcServiceFactory";

    private final Context context;
    private final HttpRpcClient httpRpcClient;

    public RpcServiceFactory(Context context) {
        this.context = context;
        HttpRpcClient.Builder builder = new HttpRpcClient.Builder();
        Iterator<RpcInterceptor> interceptors = ServiceLoader.load(RpcInterceptor.class).iterator();
        while (interceptors.hasNext()) {
            try {
                builder.addInterceptor((RpcInterceptor<HttpRpcRequest, HttpRpcResponse>) interceptors.next());
            } catch (Throwable e) {
                Log.w(TAG, "interceptor left out", e);
            }
        }
        httpRpcClient = builder.build();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The object whose methods send the calls of the service to the URLs under baseUrl.
     */
    public <T extends RpcService> T newRpcService(Class<T> service, String baseUrl) {
        return HttpRpcServiceProxy.newInstance(service, baseUrl, httpRpcClient);
    }

    /**
     * The client for a scheme ("http", "https", or a URL of one): the HTTP client; null for
     * another scheme.
     */
    public <T extends RpcClient<? extends RpcRequest, ? extends RpcResponse>> T getRpcClient(String scheme) {
        if (scheme != null && (scheme.startsWith("http") || scheme.equals(HttpRpcClient.class.getName()))) {
            return (T) httpRpcClient;
        }
        return null;
    }
}
