/*
 * Declares the RPC call that posts a zipped net log as a multipart form to /api/v2/p_gettracelog,
 * with the file under __x_log plus phone, token, ostype and usertype fields; the reply is parsed
 * by Gson into TraceNetLogParams.Response and handed to the callback.
 */
package com.didi.sdk.statistic;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;

import java.io.File;
import java.util.HashMap;

public interface TraceNetLogService extends RpcService {

    @Post(contentType = "multipart/form-data")
    @Path("/api/v2/p_gettracelog")
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void sendTraceLog(@BodyParameter("") HashMap<String, Object> map, @BodyParameter("__x_log") File datafile,
                      @BodyParameter("phone") String phone, @BodyParameter("token") String token,
                      @BodyParameter("ostype") String ostype, @BodyParameter("usertype") String type,
                      Callback<TraceNetLogParams.Response> callback);
}
