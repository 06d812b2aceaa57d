/*
 * Rewrites outgoing HTTP request URLs while FeedsAgentConfig has entries. The request path is
 * looked up in the config map, and a value of the form "a,b" replaces scheme, host and path with a
 * followed by b. The query string is kept, and an _agent parameter holding the original path is
 * appended.
 */
package com.didi.feeds;

import android.util.Log;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;
import java.util.HashMap;

/**
 * 根据配置替换请求 API 地址
 */
@ServiceProvider(RpcInterceptor.class)
public class AgentServiceInterceptor implements HttpRpcInterceptor {

    private static final String TAG = "Feeds";

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {

        HttpRpcRequest request = chain.getRequest();

        FeedsAgentConfig config = FeedsAgentConfig.getInstance();

        if (config.isEnabled()) {
            HashMap<String, String> map = config.getConfig();
            String url = request.getUrl();

            int start = url.indexOf("/", url.indexOf("://") + 3);
            int end = url.indexOf("?") > 0 ? url.indexOf("?") : url.length();
            String path = url.substring(start, end);

            if (map.containsKey(path)) {
                String agent = map.get(path);
                String[] val = agent.split(",");
                // Values that do not split into exactly two parts leave the request unchanged.
                if (val.length == 2) {
                    String params = url.substring(end, url.length());
                    String newUrl = String.format("%s%s%s%s_agent=%s", val[0], val[1], params, params.isEmpty() ? "?" : "&", path);
                    request = request.newBuilder().setUrl(newUrl).build();
                    Log.d(TAG, "替换 URL\n\t" + url + "\n\t" + newUrl);
                }
            }
        }

        return chain.proceed(request);

    }
}
