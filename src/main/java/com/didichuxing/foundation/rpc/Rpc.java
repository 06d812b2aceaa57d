package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * One call of a request: run here ({@link #execute}) or on a worker thread ({@link #enqueue}).
 */
public interface Rpc<Request extends RpcRequest, Response extends RpcResponse> {

    Response execute() throws IOException;

    /**
     * Sends the request on a worker thread and answers the callback there (any exception on the
     * way is a failure); returns this call.
     */
    Object enqueue(Callback<Request, Response> callback);

    void cancel();

    interface Callback<Request, Response> {

        void onSuccess(Response response);

        void onFailure(Request request, IOException e);
    }
}
