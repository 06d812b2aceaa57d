/*
 * Declares the reverse geocoding call the walking line makes for its start point. The framework
 * sends the query map on the /reversegeotop path, uses Gson for both sides, and hands a
 * ReverseResult to the callback.
 */
package com.didi.sdk.map.walknavi.reversegeotop;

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
 * The reverse geocoder the walking line asks about its start point.
 */
public interface RpcServiceReverse extends RpcService {

    /**
     * The callback runs on the main thread, so the errno and aboard_info checks and any later
     * drawing can run there without posting.
     */
    @Path("/reversegeotop")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object fetchReverseLocation(@QueryParameter("") HashMap<String, Object> params,
                                @TargetThread(ThreadType.MAIN) Callback<ReverseResult> callback);
}
