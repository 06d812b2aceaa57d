/*
 * Mutable holder that pairs an RPC service with a request id and, optionally, an RpcClient; it
 * makes no calls itself and only carries these values for whatever code issues the request.
 */
package com.didi.sdk.map.mappoiselect.reverselocation.net;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcService;

public class ReverseRequest {

    private RpcService reverseService;
    /**
     * Typed as Object, so the caller decides what kind of value identifies a request.
     */
    private Object id;
    private RpcClient client;

    /**
     * Leaves client null; getClient returns null until setClient is called.
     */
    public ReverseRequest(RpcService reverseService, Object id) {
        this.reverseService = reverseService;
        this.id = id;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Supplies the client at construction so no later setClient call is needed.
     */
    public ReverseRequest(RpcService reverseService, Object id, RpcClient client) {
        this.reverseService = reverseService;
        this.id = id;
        this.client = client;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public RpcService getReverseService() {
        return reverseService;
    }

    public void setReverseService(RpcService reverseService) {
        this.reverseService = reverseService;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public RpcClient getClient() {
        return client;
    }

    public void setClient(RpcClient client) {
        this.client = client;
    }
}
