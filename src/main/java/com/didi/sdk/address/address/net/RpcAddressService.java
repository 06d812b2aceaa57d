/*
 * Declares the HTTP calls of the POI service used for address lookup: autocomplete, the POI list
 * around a pickup point, recommendations from history, suggestions, geocode, and uploading a
 * chosen address to history. Each method takes a map of query parameters and returns nothing, and
 * its result arrives through an RpcService.Callback marked to run on the main thread. Gson reads
 * the replies into AutoCompleteResult, RpcAddress or RpcRecommendAddress. The exception is
 * uploadPoi, which reads the reply body as a plain String. Three of the calls share RpcAddress as
 * their reply type.
 */
package com.didi.sdk.address.address.net;

import com.didi.sdk.address.address.net.entity.AutoCompleteResult;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.address.net.entity.RpcRecommendAddress;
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

@Path("/poiservice")
public interface RpcAddressService extends RpcService {

    // 自动补全
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    @Path("/autocomplete")
    public void getAutoCompleteList(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<AutoCompleteResult> callback);

    // 上车点周边poi列表
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    @Path("/reversegeolist")
    public void getPoiList(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcAddress> callback);

    // 获取用户历史预估地址
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    @Path("/recommend")
    public void getRecommendPoiList(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcRecommendAddress> callback);

    // 提交Poi
    @Deserialization(StringDeserializer.class)
    @Serialization(GsonSerializer.class)
    @Path("/sendaddresshistory")
    void uploadPoi(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<String> callback);

    // 推荐地址
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    @Path("/suggestion")
    public void getSuggestPoiList(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcAddress> callback);

    // 地址反查
    @Deserialization(GsonDeserializer.class)
    @Serialization(GsonSerializer.class)
    @Path("/geocode")
    public void getGeocodeResult(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcAddress> callback);

}
