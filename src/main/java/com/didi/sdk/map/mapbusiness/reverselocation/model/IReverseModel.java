/*
 * Contract for the three reverse-location lookups; each takes a ReverseParam and a callback
 * receiving ReverseResult, and returns an object identifying the started call.
 */
package com.didi.sdk.map.mapbusiness.reverselocation.model;

import com.didi.sdk.map.mapbusiness.reverselocation.ReverseParam;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseResult;
import com.didichuxing.foundation.rpc.RpcService;

public interface IReverseModel {

    /**
     * ReverseModel narrows the return type to ReverseRequest for the location and pickup lookups.
     */
    public Object fetchReverseLocation(ReverseParam reverseParam, RpcService.Callback<ReverseResult> callback);

    public Object fetchReversePickup(ReverseParam reverseParam, RpcService.Callback<ReverseResult> callback);

    public Object fetchReverseNearRoad(ReverseParam reverseParam, RpcService.Callback<ReverseResult> callback);
}
