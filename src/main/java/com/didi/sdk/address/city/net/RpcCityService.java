package com.didi.sdk.address.city.net;

import com.didi.sdk.address.city.net.entity.RpcCities;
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
 * @Description 城市服务
 */
@Path("/geo")
public interface RpcCityService extends RpcService {

    /**
     * @Description 获取城市列表
     */
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/cities")
    void getCityList(@QueryParameter(value = "") HashMap<String, Object> params,
                     @TargetThread(ThreadType.MAIN) Callback<RpcCities> callback);
}
