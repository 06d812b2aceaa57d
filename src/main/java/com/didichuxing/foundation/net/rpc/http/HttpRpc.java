/*
 * Runs one request through the client's interceptor chain and then over OkHttp, either on the
 * calling thread with execute or on a shared daemon worker pool with enqueue. Each Chain holds an
 * index into the client's interceptor list. The last step, send, builds the OkHttp request,
 * remembers the Call so cancel can abort it, and wraps the OkHttp response in an HttpRpcResponse.
 * The canceled flag and the current Call are volatile because cancel may run on a different thread
 * from the send.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One call of an {@link HttpRpcRequest} on an {@link HttpRpcClient}.
 */
public class HttpRpc implements Rpc<HttpRpcRequest, HttpRpcResponse> {

    /**
     * Unbounded cached pool shared by every HttpRpc: idle threads are reused, new ones are named
     * rpc-1, rpc-2 and so on, and being daemons they do not keep the JVM alive.
     */
    static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "rpc-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final HttpRpcClient client;
    private final HttpRpcRequest request;
    private volatile Call call;
    private volatile boolean canceled;

    HttpRpc(HttpRpcClient client, HttpRpcRequest request) {
        this.client = client;
        this.request = request;
    }

    public HttpRpcRequest getRequest() {
        return request;
    }

    @Override
    public HttpRpcResponse execute() throws IOException {
        // Starts at interceptor 0 with the original request; each interceptor may replace the
        // request before it calls proceed.
        return new Chain(0, request).proceed(request);
    }

    @Override
    public Object enqueue(final Callback<HttpRpcRequest, HttpRpcResponse> callback) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                HttpRpcResponse response;
                try {
                    // Runs on the worker; checked IOExceptions and unchecked exceptions both reach
                    // onFailure, the latter wrapped, and onSuccess is called outside the try so an
                    // exception thrown by the callback is not reported as a failure.
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(request, e);
                    return;
                } catch (RuntimeException e) {
                    callback.onFailure(request, new IOException(e));
                    return;
                }
                callback.onSuccess(response);
            }
        });
        // The returned handle is this HttpRpc, so the caller can cancel the queued call.
        return this;
    }

    @Override
    public void cancel() {
        // The flag stops a send that has not started yet; a Call already in flight is canceled
        // through OkHttp, which makes its execute throw an IOException.
        canceled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    private class Chain implements RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> {
        private final int index;
        private final HttpRpcRequest current;

        Chain(int index, HttpRpcRequest current) {
            this.index = index;
            this.current = current;
        }

        @Override
        public HttpRpcRequest getRequest() {
            return current;
        }

        @Override
        public HttpRpcResponse proceed(HttpRpcRequest next) throws IOException {
            // With two interceptors, Chain(0).proceed(r) calls interceptor 0 with Chain(1, r); its
            // proceed(r2) calls interceptor 1 with Chain(2, r2); Chain(2).proceed(r3) finds index
            // 2 equal to the size and sends r3.
            if (index < client.interceptors.size()) {
                return client.interceptors.get(index).intercept(new Chain(index + 1, next));
            }
            return send(next);
        }
    }

    private HttpRpcResponse send(HttpRpcRequest request) throws IOException {
        if (canceled) {
            throw new IOException("Canceled");
        }
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (HttpHeader header : request.getHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        HttpEntity entity = request.getEntity();
        RequestBody body = null;
        // Only methods that permit a body get one: OkHttp refuses a null body for POST and PUT, so
        // a missing entity is sent as zero bytes, and it refuses any body for GET.
        if (request.getMethod().permitsBody()) {
            MimeType type = entity == null ? null : entity.getContentType();
            // The whole entity is read into memory before sending.
            byte[] content = entity == null ? new byte[0] : StringDeserializer.readFully(entity.getContent());
            body = RequestBody.create(type == null ? null : MediaType.parse(type.toString()), content);
        }
        builder.method(request.getMethod().name(), body);
        Call call = client.okHttpClient.newCall(builder.build());
        // Stored before execute so that a concurrent cancel can reach the running call.
        this.call = call;
        Response response = call.execute();
        List<HttpHeader> headers = new ArrayList<HttpHeader>();
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new SimpleHttpHeader(response.headers().name(i), response.headers().value(i)));
        }
        // OkHttp's protocol text is lower case, for example http/1.1, so it is upper-cased here.
        // The response records the request actually sent, which may differ from getRequest after
        // interceptors have run. The body stays open until the response or its entity is closed.
        return new HttpRpcResponse(request, response.protocol().toString().toUpperCase(Locale.US), response.code(),
                response.message(), headers, new ResponseEntity(response.body()));
    }

    /**
     * Lazy view of the OkHttp body: the content is streamed rather than buffered and can be read
     * once.
     */
    private static class ResponseEntity implements HttpEntity {
        private final ResponseBody body;

        ResponseEntity(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MimeType getContentType() {
            return body.contentType() == null ? null : MimeType.parse(body.contentType().toString());
        }

        @Override
        public InputStream getContent() {
            return body.byteStream();
        }

        @Override
        public long getContentLength() {
            // OkHttp reports -1 when the length is unknown.
            return body.contentLength();
        }

        @Override
        public void close() {
            body.close();
        }
    }
}
