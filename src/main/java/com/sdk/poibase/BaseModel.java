/*
 * Builds RPC services and clients from one RpcServiceFactory created from the constructor's
 * Context. Services come back wrapped in a dynamic proxy whose ProxyLogService handler passes
 * every call on to the real service.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class BaseModel {

    protected RpcServiceFactory factory = null;

    public BaseModel(Context context) {
        // A null context fails here, so factory starts out non-null in every instance built
        // through this constructor.
        if (context == null) {
            throw new IllegalArgumentException("baseModel:context空");
        }
        factory = new RpcServiceFactory(context);
    }

    public <T extends RpcService> T getService(Class<T> tClass, String url) {
        RpcService rpcService = factory.newRpcService(tClass, url);
        InvocationHandler logInvocationHandler = new ProxyLogService(rpcService);
        // The proxy implements only the interfaces declared directly by the service's class, so
        // the unchecked cast holds only when T is one of them.
        return (T) Proxy.newProxyInstance(rpcService.getClass().getClassLoader(), rpcService.getClass().getInterfaces(),
                logInvocationHandler);
    }

    public <T extends RpcClient<? extends RpcRequest, ? extends RpcResponse>> T getRpcClient(String url) {
        return TextUtils.isEmpty(url) || factory == null ? null : (T) factory.getRpcClient(url);
    }

    public Context getContext() {
        return factory == null ? null : factory.getContext();
    }
}
