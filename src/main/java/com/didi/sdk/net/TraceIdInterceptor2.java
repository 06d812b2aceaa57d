/*
 * Tags each request with a fresh id from IdGenrator in the "didi-header-rid" header. Any failure,
 * including downstream IOExceptions, is wrapped in a new IOException. Two private helpers estimate
 * the byte size of a request and of a response from the start line, the headers and the entity's
 * content length.
 */
package com.didi.sdk.net;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.util.IdGenrator;

import java.io.IOException;

@ServiceProvider(RpcInterceptor.class)
public class TraceIdInterceptor2 implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    private static final String TRAFFIC_STAT_KEY = "http_traffic_stat";

    private static final Logger LOGGER = LoggerFactory.getLogger("TraceIdInterceptor");

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> rpcChain) throws IOException {
        try {
            String traceId = IdGenrator.generate();
            HttpRpcRequest.Builder builder = rpcChain.getRequest().newBuilder();
            builder.addHeader("didi-header-rid", traceId);
            HttpRpcRequest req = builder.build();
            return rpcChain.proceed(req);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }


    /**
     * Sums the start line, one line per header and the entity length. Method, URL and headers come
     * from request, while protocol and entity come from the chain's current request. For example,
     * "GET", a 10-character URL and "HTTP/1.1" give 3+1+10+1+8+1 = 24 before headers.
     */
    private long requestSize(RpcChain<HttpRpcRequest, HttpRpcResponse> rpcChain, HttpRpcRequest request) {
        long requestSize = 0;
        //the line of `start line`
        String startLine = rpcChain.getRequest().getProtocol().toString();
        requestSize += request.getMethod().name().length() + 1 + request.getUrl().length() + 1 + startLine.length() + 1;
        //other lines
        for (HttpHeader header : request.getHeaders()) {
            // Each header counts as its name, two characters for ": ", its value and one character
            // for the line end.
            requestSize += (header.getName().length() + 2 + header.getValue().length() + 1);
        }

        if (rpcChain.getRequest() != null && rpcChain.getRequest().getEntity() != null) {
            try {

                // An exception while reading the length is printed, and the entity then adds
                // nothing to the total.
                requestSize += rpcChain.getRequest().getEntity().getContentLength();
            } catch (IOException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return requestSize;
    }

    /**
     * Counts the status line as protocol, status code digits and reason, each followed by one
     * separator. "HTTP/1.1 200 OK" gives 8+1+3+1+2+1 = 16, and headers and entity length are then
     * added as for a request.
     */
    private long responseSize(HttpRpcResponse response) {
        long responseSize = 0;
        // get status line length
        String protocol = response.getRequest().getProtocol().toString();
        responseSize += protocol.length() + 1
                + String.valueOf(response.getStatus()).length() + 1
                + response.getReason().length() + 1;

        for (HttpHeader header : response.getHeaders()) {
            responseSize += (header.getName().length() + ": ".length() + header.getValue().length() + 1);
        }

        if (response.getEntity() != null) {
            try {

                responseSize += response.getEntity().getContentLength();
            } catch (IOException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return responseSize;

    }

}
