/*
 * Declares the three Gson-backed RPC calls of the middle number service under a shared base path.
 * Each call sends a string map as query parameters and hands the decoded BindRes to a callback on
 * the main thread. Implementations come from RpcServiceFactory, and NsNetServiceUtil builds a
 * fresh factory for every call.
 */
package com.didi.sdk.numsecurity.net.service;

import com.didi.sdk.numsecurity.net.model.BindRes;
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
 * Each method path below is appended to this prefix, so preCall resolves to /mp/axb/ext/preCall on
 * whatever base URL the factory was given.
 */
@Path("/mp/axb/ext")
public interface NsMiddleTelService extends RpcService {
    @Path("/preCall")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object getPreCall(@QueryParameter("") HashMap<String, String> params, @TargetThread(ThreadType.MAIN) Callback<BindRes> callback);

    @Path("/queryBindTel")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object getQueryBindTel(@QueryParameter("") HashMap<String, String> params, @TargetThread(ThreadType.MAIN) Callback<BindRes> callback);

    @Path("/subbind")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object getSubBind(@QueryParameter("")HashMap<String, String> params, @TargetThread(ThreadType.MAIN)Callback<BindRes> callback);
}
