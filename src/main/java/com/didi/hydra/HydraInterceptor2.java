/*
 * Adds Cityid, Productid and, when known, Minsys headers to HTTP requests when the HydraStore
 * callback allows it and the request host is not blacklisted. It then stores the response's Minsys
 * header back into HydraStore. Any exception, including IO failures from the chain, is rethrown
 * wrapped in an IOException.
 */
package com.didi.hydra;

import android.text.TextUtils;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * 从store里面取值
 */
@ServiceProvider(RpcInterceptor.class)
public class HydraInterceptor2 implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    private final String logTag = "HydraInterceptor";

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        try {
            HttpRpcResponse response;

            // The blacklist is only consulted when the allow flag is true.
            if ((HydraStore.getHydraIsAllow() && !isBlacklisted(chain.getRequest()))) {
                HttpRpcRequest.Builder builder = chain.getRequest().newBuilder();
                HydraStore instance = HydraStore.getInstance();
                try {
                    String minSysFromeCache = instance.getMinSys();
                    int selectBiz = instance.getSelectBiz();
                    builder.addHeader("Cityid", String.valueOf(instance.getCityId()));
                    builder.addHeader("Productid", String.valueOf(selectBiz));
                    if (!TextUtils.isEmpty(minSysFromeCache)) {
                        builder.addHeader("Minsys", minSysFromeCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                response = chain.proceed(builder.build());
                String minSys = response.getHeader("Minsys");
                // setMinSys ignores null or empty values, so a response without the header keeps
                // the previous value.
                instance.setMinSys(minSys);
            } else {
                response = chain.proceed(chain.getRequest());
            }

            return response;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private boolean isBlacklisted(HttpRpcRequest request) {
        boolean blackList = false;
        try {
            if (request != null && request.getUrl() != null) {
                URL url = new URL(request.getUrl());

                List<String> blacklist = HydraStore.getInstance().getBlackList();
                if (blacklist != null && blacklist.contains(url.getHost())) {
                    blackList = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blackList;
    }


}
