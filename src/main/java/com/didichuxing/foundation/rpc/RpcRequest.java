/*
 * The request type that every Rpc, RpcClient and RpcInterceptor is typed on.
 */
package com.didichuxing.foundation.rpc;

public interface RpcRequest {

    String getUrl();
}
