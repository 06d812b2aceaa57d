/*
 * Declares the one RPC call that fetches the user's number protection settings, answered as an
 * NsResponse whose data holds the NsNetConfig.
 */
package com.didi.sdk.numsecurity.net.service;

import com.didi.sdk.numsecurity.net.model.NsResponse;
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
 * The user's number protection settings.
 */
public interface NsConfigService extends RpcService {

    /**
     * Unlike NsBusinessService, the full path sits on the method and the query map takes Object
     * values; Gson reads the reply and the callback runs on the main thread.
     */
    @Path("/mp/config/get")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object getNsConfig(@QueryParameter("") HashMap<String, Object> params,
                       @TargetThread(ThreadType.MAIN) Callback<NsResponse> callback);
}
