/*
 * Immutable HTTP request, made by a Builder that defaults to GET and requires a URL. The method
 * and body are set together, so switching to GET clears any body. newBuilder copies every field,
 * so interceptors can derive a changed request without touching the original. HttpRpc reads the
 * method, URL, headers and entity when it sends.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.rpc.RpcRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An HTTP request: method, URL, headers and body; {@link #newBuilder} makes a changed copy.
 */
public class HttpRpcRequest implements RpcRequest {

    private final HttpMethod method;
    private final String url;
    private final List<HttpHeader> headers;
    private final HttpEntity entity;
    private final Object tag;

    private HttpRpcRequest(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        // Copied and unmodifiable, so the builder can be reused without changing requests already
        // built.
        this.headers = Collections.unmodifiableList(new ArrayList<HttpHeader>(builder.headers));
        this.entity = builder.entity;
        this.tag = builder.tag;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public List<HttpHeader> getHeaders() {
        return headers;
    }

    /**
     * The value of the last header of this name (any case), null when there is none.
     */
    public String getHeader(String name) {
        String value = null;
        // Every header is scanned rather than stopping at the first match, so with two X-Id
        // headers the later value is returned, unlike HttpRpcResponse.getHeader.
        for (HttpHeader header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                value = header.getValue();
            }
        }
        return value;
    }

    /**
     * The body, null for a request without one.
     */
    public HttpEntity getEntity() {
        return entity;
    }

    public Object getTag() {
        return tag;
    }

    public String getProtocol() {
        // Fixed text; the protocol actually used appears only on the response.
        return "HTTP/1.1";
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static class Builder {
        private HttpMethod method = HttpMethod.GET;
        private String url;
        private final List<HttpHeader> headers = new ArrayList<HttpHeader>();
        private HttpEntity entity;
        private Object tag;

        public Builder() {
        }

        private Builder(HttpRpcRequest request) {
            method = request.method;
            url = request.url;
            // The header list is copied, while the entity and tag are shared with the source
            // request.
            headers.addAll(request.headers);
            entity = request.entity;
            tag = request.tag;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(HttpMethod method, HttpEntity entity) {
            // Method and entity are set as a pair, so through these setters a body never outlives
            // a change of method.
            this.method = method;
            this.entity = entity;
            return this;
        }

        public Builder get() {
            return setMethod(HttpMethod.GET, null);
        }

        public Builder get(String url) {
            return setUrl(url).get();
        }

        public Builder post(HttpBody body) {
            return setMethod(HttpMethod.POST, body);
        }

        public Builder post(String url, HttpBody body) {
            return setUrl(url).post(body);
        }

        public Builder put(HttpBody body) {
            return setMethod(HttpMethod.PUT, body);
        }

        public Builder addHeader(String name, String value) {
            // Appends; an existing header of the same name is kept, so both are sent.
            headers.add(new SimpleHttpHeader(name, value));
            return this;
        }

        public Builder addHeaders(Iterable<HttpHeader> headers) {
            for (HttpHeader header : headers) {
                this.headers.add(header);
            }
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public HttpRpcRequest build() {
            // Only the URL's presence is checked; it is not parsed here, so a malformed URL fails
            // later in OkHttp.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRpcRequest(this);
        }
    }
}
