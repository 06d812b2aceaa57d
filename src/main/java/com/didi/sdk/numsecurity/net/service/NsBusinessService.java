/*
 * Declares the number protection business calls for the foundation RPC layer: each method names
 * its sub-path under the interface's /mp/axb/biz path, passes the given map as query parameters
 * and has its callback run on the main thread. getNsBindData and unBind both read the reply into
 * BizBindData with Gson, while getConfig hands the body over as plain text and leaves the parsing
 * to the caller.
 */
package com.didi.sdk.numsecurity.net.service;

import com.didi.sdk.numsecurity.net.model.BizBindData;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * The business side of number protection: an order's bind data (driver's and passenger's), its
 * release, and the texts of the dialogs.
 */
@Path("/mp/axb/biz")
public interface NsBusinessService extends RpcService {

    @Path("/bindData")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object getNsBindData(@QueryParameter("") HashMap<String, String> params,
                         @TargetThread(ThreadType.MAIN) Callback<BizBindData> callback);

    /**
     * Shares the reply type of getNsBindData, so a release answer is read with the same
     * BizBindData model.
     */
    @Path("/unbind")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object unBind(@QueryParameter("") HashMap<String, String> params,
                  @TargetThread(ThreadType.MAIN) Callback<BizBindData> callback);

    /** the dialogs' texts (ConfigInfo as JSON text) */
    @Path("/config")
    @Serialization(GsonSerializer.class)
    @Deserialization(StringDeserializer.class)
    Object getConfig(@QueryParameter("") HashMap<String, String> params,
                     @TargetThread(ThreadType.MAIN) Callback<String> callback);
}
