package com.didi.sdk.common;

import com.didi.sdk.app.DIDIBaseApplication;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

/**
 * The app's one RpcServiceFactory, made with the application context on first use.
 */
public final class DDRpcServiceHelper {
    private static RpcServiceFactory factory;

    private DDRpcServiceHelper() {
    }

    public static synchronized RpcServiceFactory getRpcServiceFactory() {
        if (factory == null) {
            factory = new RpcServiceFactory(DIDIBaseApplication.getAppContext());
        }
        return factory;
    }
}
