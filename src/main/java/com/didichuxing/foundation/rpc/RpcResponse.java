/*
 * The response type that Rpc.execute returns and interceptors hand back through their chain.
 */
package com.didichuxing.foundation.rpc;

public interface RpcResponse {

    RpcRequest getRequest();
}
