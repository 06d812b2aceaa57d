/*
 * After a request returns without throwing, and only while the "one_longlinkstatus_switch" toggle
 * allows it, reports to Omega whether the push long connection is connected, then returns the
 * response unchanged.
 */
package com.didi.sdk.net;

import android.util.Log;

import com.didi.sdk.push.tencent.TPushHelper;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@ServiceProvider(RpcInterceptor.class)
public class LonglinkTraceInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    private static final String TAG = "LonglinkInterceptor";

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> rpcChain) throws IOException {
        // The request is sent first, so the event describes the socket state right after a
        // successful HTTP call. An exception here skips the event.
        HttpRpcResponse response = rpcChain.proceed(rpcChain.getRequest());
        if (Apollo.getToggle("one_longlinkstatus_switch").allow()) {
            Map<String, Object> param = new HashMap<>();
            // Sent in the "state" field as 1 when connected and 0 otherwise.
            int pushMsgOn = TPushHelper.isConnected() ? 1 : 0;
            param.put("state", pushMsgOn);
            OmegaSDK.trackEvent("httpreq_succ_socketstate", param);
            Log.d(TAG, String.format("httpreq_succ_socketstate {state -> %d}", pushMsgOn));
        }
        return response;
    }
}
