/*
 * Declares the city-list call for the RPC library, which builds it from the annotations: the
 * interface's /geo path joined with /cities, the params map sent as query parameters, and the
 * answer parsed by Gson into RpcCities and delivered on the main thread.
 */
package com.sdk.poibase.model.city;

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
 * 城市列表服务 (the same /geo/cities call as the older address component).
 */
@Path("/geo")
public interface RpcCityService extends RpcService {

    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/cities")
    void getCityList(@QueryParameter("") HashMap<String, Object> params,
                     @TargetThread(ThreadType.MAIN) Callback<RpcCities> callback);
}
