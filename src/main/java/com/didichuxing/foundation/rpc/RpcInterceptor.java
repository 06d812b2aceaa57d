package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * Sees each request a client sends: it may change the request, hand it on with
 * {@link RpcChain#proceed} and look at or change the response. Providers registered as
 * {@code @ServiceProvider(RpcInterceptor.class)} join every client the factory makes.
 */
public interface RpcInterceptor<Request extends RpcRequest, Response extends RpcResponse> {

    Response intercept(RpcChain<Request, Response> chain) throws IOException;

    interface RpcChain<Request extends RpcRequest, Response extends RpcResponse> {

        Request getRequest();

        Response proceed(Request request) throws IOException;
    }
}
