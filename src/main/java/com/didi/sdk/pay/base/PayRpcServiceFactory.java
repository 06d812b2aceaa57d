/*
 * Lazily creates one RpcServiceFactory for the process and hands it out, using double-checked
 * locking on the class. Only the Context passed on the first call builds it, and contexts from
 * later calls are ignored.
 */
package com.didi.sdk.pay.base;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcServiceFactory;

public class PayRpcServiceFactory {

    private static PayRpcServiceFactory instance;

    private RpcServiceFactory rpcServiceFactory;

    private PayRpcServiceFactory(Context context) {
        rpcServiceFactory = new RpcServiceFactory(context);
    }

    private static PayRpcServiceFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (PayRpcServiceFactory.class) {
                if (instance == null) {
                    instance = new PayRpcServiceFactory(context);
                }
            }
        }
        return instance;
    }

    public static RpcServiceFactory getRpcServiceFactory(Context context) {
        return getInstance(context).rpcServiceFactory;
    }

}
