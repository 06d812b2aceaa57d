/*
 * Adds the Omega id as a "didi-header-omgid" header to each request before passing it down the
 * chain.
 */
package com.didi.sdk.net;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;

@ServiceProvider(RpcInterceptor.class)
public class OmegaIdInterceptor2 implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> rpcChain) throws IOException {
        try {
            HttpRpcRequest.Builder builder = rpcChain.getRequest().newBuilder();
            String omgId = OmegaSDK.getOmegaId();
            builder.addHeader("didi-header-omgid", omgId);
            HttpRpcRequest req = builder.build();
            return rpcChain.proceed(req);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
