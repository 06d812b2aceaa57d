/*
 * Declares the single recommend call for the RPC framework: /recommend is resolved against the
 * base URL given to getService, and Gson handles both the outgoing parameters and the
 * RecommendResult reply.
 */
package com.didi.sdk.map.mapbusiness.recommendpoi.net;

import com.didi.sdk.map.mapbusiness.recommendpoi.RecommendResult;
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

public interface RpcServiceRecommend extends RpcService {
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/recommend")
    void fetchRecommendPoi(@QueryParameter("")
                               HashMap<String, Object> params,
                           @TargetThread(ThreadType.MAIN)
                               Callback<RecommendResult> callback);

}
