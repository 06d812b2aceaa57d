/*
 * Declares the RPC call for the /nearroad endpoint: the parameter map is bound as a query
 * parameter, the request and response go through Gson, and the ReverseResult callback is delivered
 * on the main thread.
 */
package com.didi.sdk.map.mapbusiness.reverselocation.net;

import com.didi.sdk.map.mapbusiness.reverselocation.ReverseResult;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * 获取附近可上车地点
 */
public interface RpcServiceNearRoad extends RpcService {

    /**
     * Called by ReverseModel.fetchReverseNearRoad, which builds the whole parameter map; the
     * returned object is what ReverseModel stores as the request id.
     */
    @Path("/nearroad")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object fetchReversePickup(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<ReverseResult> callback);

}
