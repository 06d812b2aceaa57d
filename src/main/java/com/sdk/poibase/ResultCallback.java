/*
 * Adapts RpcService.Callback so that subclasses implement success and failure instead; onSuccess
 * and onFailure pass their argument straight through to them.
 */
package com.sdk.poibase;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 代理的Callback对象
 */
public abstract class ResultCallback<T> implements RpcService.Callback<T> {

    @Override
    public void onSuccess(T succeeResGetObject) {
        this.success(succeeResGetObject);
    }

    /**
     * 请求成功时回调
     *
     * @param result 请求结果
     */
    public abstract void success(T result);


    @Override
    public void onFailure(IOException e) {
        failure(e);
    }

    /**
     * 请求失败时回调
     *
     * @param e IOException
     */
    public abstract void failure(IOException e);
}
