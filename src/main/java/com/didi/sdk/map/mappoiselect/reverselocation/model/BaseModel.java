/*
 * Builds an RpcServiceFactory from a required Context and creates RPC service proxies bound to a
 * base URL; subclasses can reach the factory through the protected field.
 */
package com.didi.sdk.map.mappoiselect.reverselocation.model;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

public class BaseModel {

    protected RpcServiceFactory factory = null;

    public BaseModel(Context context) {
        if (context == null) {
            // A null context fails fast here, before any factory is created.
            throw new IllegalArgumentException("baseModel:context空");
        }
        factory = new RpcServiceFactory(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public <T extends RpcService> T getService(Class<T> service, String baseurl) {
        return factory.newRpcService(service, baseurl);
    }

    public Context getContext() {
        // Returns null if a subclass has cleared factory.
        return factory == null ? null : factory.getContext();
    }

}
