/*
 * Plain holder pairing an RpcService with the id object returned by its call, plus an optional
 * RpcClient. ReverseModel uses the two-argument constructor, so client stays null in those
 * instances until setClient supplies one.
 */
package com.didi.sdk.map.mapbusiness.reverselocation.net;

import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcService;

public class ReverseRequest {

    private RpcService reverseService;
    /**
     * Opaque value returned by the service call; it is stored and handed back without inspection.
     */
    private Object id;
    /**
     * Null unless the three-argument constructor or setClient sets it.
     */
    private RpcClient client;

    public ReverseRequest(RpcService reverseService, Object id) {
        this.reverseService = reverseService;
        this.id = id;
    }

    public ReverseRequest(RpcService reverseService, Object id, RpcClient client) {
        this.reverseService = reverseService;
        this.id = id;
        this.client = client;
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
