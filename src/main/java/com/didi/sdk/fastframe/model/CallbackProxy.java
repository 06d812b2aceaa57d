/*
 * Wraps an RPC callback and passes each success or failure straight to it without change.
 */
package com.didi.sdk.fastframe.model;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class CallbackProxy<T> implements RpcService.Callback<T>{

    /**
     * A null cb is accepted here but throws NullPointerException on the first result.
     */
    private RpcService.Callback<T> callback;


    public CallbackProxy(RpcService.Callback<T> cb)
    {
        callback = cb;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onSuccess(T t) {
       callback.onSuccess(t);
    }

    @Override
    public void onFailure(IOException e) {
        callback.onFailure(e);
    }

}
