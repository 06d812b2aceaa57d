/*
 * Builds a dynamic proxy over an RPC service whose handler passes each call on to the real
 * service. When that call throws, the cause goes as an IOException to the first callback
 * argument's onFailure, and the caller gets null. Failures before sending thus take the same path
 * as network failures. Calls with no callback argument, and methods declared by Object, rethrow
 * the cause unchanged.
 */
package com.didi.travel.psnger.net.base;

import android.content.Context;

import com.didi.travel.psnger.utils.LogUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps an RPC service so that a call that fails before it is sent (a bad argument, no network
 * stack) reaches the call's callback as a failure instead of throwing at the caller.
 */
public class RPCServiceWrapper {

    @SuppressWarnings("unchecked")
    public static <T extends RpcService> T wrap(Context context, final T service) {
        if (service == null) {
            return null;
        }
        // getInterfaces lists only the interfaces the service's own class declares, so the proxy
        // exposes just those.
        Class<?>[] interfaces = service.getClass().getInterfaces();
        return (T) Proxy.newProxyInstance(service.getClass().getClassLoader(), interfaces,
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(service, args);
                        } catch (InvocationTargetException e) {
                            // Reflection wraps whatever the service threw, so the unwrapped cause
                            // is what the callback or the caller sees.
                            Throwable cause = e.getCause() != null ? e.getCause() : e;
                            RpcService.Callback callback = findCallback(args);
                            if (callback == null || method.getDeclaringClass() == Object.class) {
                                throw cause;
                            }
                            LogUtil.e("RPCServiceWrapper", method.getName() + " not sent: " + cause);
                            // An IOException passes as it is; any other cause is wrapped so it
                            // fits onFailure.
                            callback.onFailure(cause instanceof IOException ? (IOException) cause
                                    : new IOException(cause));
                            return null;
                        }
                    }
                });
    }

    private static RpcService.Callback findCallback(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof RpcService.Callback) {
                    return (RpcService.Callback) arg;
                }
            }
        }
        return null;
    }
}
