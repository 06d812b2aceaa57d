/*
 * Declares the RPC endpoints that the request singleton binds to its base URL. All three share one
 * path and differ only in HTTP verb: PUT and POST send a JSON body of monitorStatus, passengerId
 * and token, and GET sends passengerId and token as query parameters. Every reply is read with
 * Gson into TravelCarCameraResponse and handed to the callback instead of being returned.
 */
package com.didi.sdk.sidebar.setup.service;

import com.didi.sdk.sidebar.setup.model.TravelCarCameraResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.net.rpc.http.annotation.Put;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;

public interface TravelCarCameraService extends RpcService {


    /**
     * PUT is used for the setting update; the three body fields are serialized together as one
     * JSON object.
     */
    @Put(contentType = "application/json")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/internal/privacy/monitor")
    void updateMonitorStateInSetting(@BodyParameter("monitorStatus") int monitorStatus,
                             @BodyParameter("passengerId") String passengerId,
                             @BodyParameter("token") String token,
                             final Callback<TravelCarCameraResponse> callback);

    /**
     * Same body as the PUT, but sent with POST; callers pass 1 or 2 as monitorStatus.
     */
    @Post(contentType = "application/json")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/internal/privacy/monitor")
    void updateMonitorStateOnService(@BodyParameter("monitorStatus") int monitorStatus,
                             @BodyParameter("passengerId") String passengerId,
                             @BodyParameter("token") String token,
                             final Callback<TravelCarCameraResponse> callback);


    /**
     * A GET has no body, so the form serializer puts passengerId and token into the query string.
     */
    @Get
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/internal/privacy/monitor")
    void requestMonitorState(@QueryParameter("passengerId") String passengerId,
                             @QueryParameter("token") String token,
                             final Callback<TravelCarCameraResponse> callback);
}
