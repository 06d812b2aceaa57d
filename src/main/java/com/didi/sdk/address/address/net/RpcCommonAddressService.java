/*
 * Declares the POI service calls that read, update and delete a user's saved addresses, including
 * home and company. Each method is a POST with multipart/form-data content: one map goes to the
 * query string and a second goes to the form body, which FormSerializer writes. getCommonAddress
 * and deleteAddress have Gson read the JSON reply into RpcCommonAddress and
 * DeleteHomeAndCompanyAddress. setCommonAddress hands back the raw reply String, so the caller
 * must check it. Results come through callbacks marked for the main thread.
 */
package com.didi.sdk.address.address.net;

import com.didi.sdk.address.address.entity.DeleteHomeAndCompanyAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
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
 * Shares the /poiservice prefix with RpcAddressService. Unlike there, every call here is a POST
 * and takes both a query map and a body map.
 */
@Path("/poiservice")
public interface RpcCommonAddressService extends RpcService {

    // 获取常用地点
    @Post(contentType = "multipart/form-data")
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    @Path("/get_common_address")
    public void getCommonAddress(@QueryParameter("") HashMap<String, Object> params, @BodyParameter("") HashMap<String, Object> params2,
                                 @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcCommonAddress> callback);

    // 设置常用地点
    @Post(contentType = "multipart/form-data")
    @Deserialization(StringDeserializer.class)
    @Serialization(FormSerializer.class)
    @Path("/update_common_address")
    public void setCommonAddress(@QueryParameter("") HashMap<String, Object> params, @BodyParameter("") HashMap<String, Object> params2,
                                 @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

    // 删除家和公司
    @Post(contentType = "multipart/form-data")
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    @Path("/delete_common_address")
    public void deleteAddress(@QueryParameter("") HashMap<String, Object> params, @BodyParameter("") HashMap<String, Object> params2,
                              @TargetThread(ThreadType.MAIN) RpcService.Callback<DeleteHomeAndCompanyAddress> callback);

}
