/*
 * Declares the RPC call that fetches walking lines. The framework sends the query map on the
 * /walkline path, uses Gson for both the request and the answer, and hands a DidiWalkLineResult to
 * the callback.
 */
package com.didi.sdk.map.walknavi.didiwalkline;

import com.didi.sdk.map.walknavi.didiwalkline.entity.DidiWalkLineResult;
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
 * The walking route service: the walking lines between two points.
 */
public interface RpcServiceWalkLine extends RpcService {

    /**
     * The callback runs on the main thread, so whoever receives the walking lines can update views
     * directly without posting to the main thread.
     */
    @Path("/walkline")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object fetchDidiWalkLine(@QueryParameter("") HashMap<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<DidiWalkLineResult> callback);
}
