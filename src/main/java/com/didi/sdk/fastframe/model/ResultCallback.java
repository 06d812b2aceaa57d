/*
 * Adapts RpcService.Callback to abstract success and failure methods, passing each result or
 * IOException through unchanged.
 */
package com.didi.sdk.fastframe.model;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class ResultCallback<T> implements RpcService.Callback<T> {

    public ResultCallback() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onSuccess(T t) {
        success(t);
    }

    @Override
    public void onFailure(IOException e) {
        failure(e);
    }


    public abstract void success(T t);

    public abstract void failure(IOException e);
}
