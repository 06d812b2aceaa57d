/*
 * Reports a POI the user clicked on the map: the single call sends a query-parameter map and gets
 * a Gson-read RecordClickPoiResult on a main-thread callback.
 */
package com.didi.sdk.address.address.net;

import com.didi.sdk.address.address.model.RecordClickPoiResult;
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
 * Uses the /mapapi prefix, not /poiservice, so this call goes to a different path from the address
 * interfaces.
 */
@Path("/mapapi")
public interface RpcMapService extends RpcService {

    // 地图点击poi上报数据-http请求
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    @Path("/recordclickpoi")
    public void recordClickPoi(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<RecordClickPoiResult> callback);

}
