/*
 * Immutable status, headers and body of one sent request, built by HttpRpc from the OkHttp
 * response. The body stays open until close, so callers need to close the response, or its entity,
 * after reading.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * The answer to an {@link HttpRpcRequest}: status line, headers and body. Closing it closes the
 * body.
 */
public class HttpRpcResponse implements RpcResponse, Closeable {

    private final HttpRpcRequest request;
    private final String protocol;
    private final int status;
    private final String reason;
    private final List<HttpHeader> headers;
    private final HttpEntity entity;

    public HttpRpcResponse(HttpRpcRequest request, String protocol, int status, String reason,
                           List<HttpHeader> headers, HttpEntity entity) {
        this.request = request;
        this.protocol = protocol;
        this.status = status;
        this.reason = reason;
        // Stored as passed; HttpRpc hands over a fresh list.
        this.headers = headers;
        this.entity = entity;
    }

    @Override
    public HttpRpcRequest getRequest() {
        return request;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Whether the status is 2xx.
     */
    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }

    public List<HttpHeader> getHeaders() {
        return headers;
    }

    /**
     * The value of the first header of this name (any case), null when there is none.
     */
    public String getHeader(String name) {
        // Stops at the first match, while HttpRpcRequest.getHeader keeps the last.
        for (HttpHeader header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    @Override
    public void close() throws IOException {
        // Closing a response without an entity does nothing.
        if (entity != null) {
            entity.close();
        }
    }

    @Override
    public String toString() {
        // For example "HTTP/1.1 404 Not Found (GET <url>)".
        return protocol + " " + status + " " + reason + " (" + request + ")";
    }
}
