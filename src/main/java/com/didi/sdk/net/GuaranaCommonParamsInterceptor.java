/*
 * Appends three query parameters to every outgoing HTTP RPC request before forwarding it: the UTC
 * offset and origin ID from NationTypeUtil, and a biz_type fixed at 1.
 */
package com.didi.sdk.net;

import com.didi.hotpatch.Hack;
import com.didi.sdk.log.Logger;
import com.didi.sdk.nation.NationTypeUtil;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import didihttp.HttpUrl;

import java.io.IOException;

@ServiceProvider(RpcInterceptor.class)
public class GuaranaCommonParamsInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    public GuaranaCommonParamsInterceptor() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public HttpRpcResponse intercept(final RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        HttpRpcRequest.Builder builder = request.newBuilder();

        //添加公共时区参数，原始部门ID参数，业务线类型参数 for guarana
        HttpUrl httpUrl = HttpUrl.parse(request.getUrl());
        // The request URL is parsed into HttpUrl so the parameters go through its builder; the
        // rewritten string then replaces the URL on the request builder.
        HttpUrl.Builder httgBuilder = httpUrl.newBuilder()
            .addEncodedQueryParameter("utc_offset", String.valueOf(NationTypeUtil.getTimeZoneUtcOffset()))
            .addEncodedQueryParameter("origin_id", NationTypeUtil.getOriginID())
            .addEncodedQueryParameter("biz_type", String.valueOf(1));
        builder.setUrl(httgBuilder.build().toString());

        HttpRpcResponse httpRpcResponse = chain.proceed(builder.build());


        // The log is written after the response returns and shows the URL as received, without the
        // added parameters.
        Logger.d(RpcInterceptor.class.getName(), "URL:" + request.getUrl());
        return httpRpcResponse;
    }
}
