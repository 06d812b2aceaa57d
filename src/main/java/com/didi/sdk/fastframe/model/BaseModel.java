/*
 * Base for models that reach RPC services: the constructor builds an RpcServiceFactory from a
 * Context, and getService asks it for a stub and wraps that stub in a java.lang.reflect.Proxy
 * whose handler is ProxyLogService. getRpcClient and getContext read from the same factory.
 */
package com.didi.sdk.fastframe.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.lang.reflect.Proxy;

public class BaseModel implements IModel {

    protected RpcServiceFactory factory = null;

    public BaseModel(Context context) {
        // Fails fast so the factory is never built from a null context.
        if (context == null) {
            throw new IllegalArgumentException("baseModel:context空");
        }

        factory = new RpcServiceFactory(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    public <T extends RpcService> T getService(final Class<T> rpcInterface, String product) {
        T t = factory.newRpcService(rpcInterface, product);

        ProxyLogService proxyLogService = new ProxyLogService(t);
        // T must be among the interfaces the stub's own class declares, since getInterfaces does
        // not list inherited ones, or the unchecked cast fails where the result is used.
        T logService= (T) Proxy.newProxyInstance(t.getClass().getClassLoader(),t.getClass().getInterfaces(),proxyLogService);
    	return logService;
    }

    public <T extends RpcClient<? extends RpcRequest, ? extends RpcResponse>> T getRpcClient(String rpcClientClass) {
        // Returns null rather than throwing for a null or empty class name.
        if (TextUtils.isEmpty(rpcClientClass) || factory == null) {
            return null;
        }

        return factory.getRpcClient(rpcClientClass);
    }


    public Context getContext() {
        // Null only if a subclass has cleared the protected factory.
        return factory == null ? null : factory.getContext();
    }
}
