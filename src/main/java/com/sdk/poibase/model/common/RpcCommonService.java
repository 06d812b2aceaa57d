/*
 * Declares three common-address calls for the RPC library, each a multipart form post under
 * /poiservice whose answer reaches the callback on the main thread. Reading sends a query map and
 * a body map, while saving and deleting send only a body map. Read and delete answers are parsed
 * by Gson into RpcCommon and RpcCommonDelete; the save answer is handed over as raw text.
 */
package com.sdk.poibase.model.common;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * 常用地址 (home, company): read, save and delete, as form posts under /poiservice.
 */
@Path("/poiservice")
public interface RpcCommonService extends RpcService {

    /**
     * getCommonAddress is the only one of the three calls that sends query parameters as well as a
     * form body.
     */
    @Post(contentType = "multipart/form-data")
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    @Path("/get_common_address")
    void getCommonAddress(@QueryParameter("") HashMap<String, Object> params, @BodyParameter("") HashMap<String, Object> body,
                          @TargetThread(ThreadType.MAIN) Callback<RpcCommon> callback);

    /**
     * StringDeserializer leaves the save answer as a String, so no errno is parsed for this call
     * here.
     */
    @Post(contentType = "multipart/form-data")
    @Deserialization(StringDeserializer.class)
    @Serialization(FormSerializer.class)
    @Path("/update_common_address")
    void setCommonAddress(@BodyParameter("") HashMap<String, Object> params,
                          @TargetThread(ThreadType.MAIN) Callback<String> callback);

    @Post(contentType = "multipart/form-data")
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    @Path("/delete_common_address")
    void deleteAddress(@BodyParameter("") HashMap<String, Object> params,
                       @TargetThread(ThreadType.MAIN) Callback<RpcCommonDelete> callback);
}
