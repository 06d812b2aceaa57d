package com.didichuxing.foundation.rpc;

/**
 * Sends requests of one protocol; {@link RpcServiceFactory#getRpcClient} gives the one for a
 * scheme.
 */
public interface RpcClient<Request extends RpcRequest, Response extends RpcResponse> {

    Rpc<Request, Response> newRpc(Request request);
}
