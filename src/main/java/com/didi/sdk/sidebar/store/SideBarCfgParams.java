/*
 * Holds the network settings for the sidebar: the base host, the RPC service definitions for the
 * user-center operation config and the red-point config, and a builder for the query parameters
 * those requests send.
 */
package com.didi.sdk.sidebar.store;

import android.content.Context;

import com.didi.one.login.net.LoginAPI;
import com.didi.sdk.sidebar.http.response.MenuRedPointResponse;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.WindowUtil;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;
import java.util.Map;

public class SideBarCfgParams {
    /**
     * Chosen once when the class is loaded, from whether LoginAPI reports a test environment; a
     * later change of environment does not change it.
     */
    public static final String URL = LoginAPI.isTestNow() ? "http://10.94.97.35:9011" : "https://conf.example";
    public static final String PARAM_VERSION = "version";

    /**
     * The class-level and method paths combine to /api/usercenter, and the reply is handed to the
     * callback as a raw string on a worker thread.
     */
    @Path("/api")
    public interface SideBarOperationService extends RpcService {
        @Path("/usercenter")
        @Deserialization(StringDeserializer.class)
        @Serialization(GsonSerializer.class)
        Object getSideBarOperation(@QueryParameter("") HashMap<String, Object> param,
                                              @TargetThread(ThreadType.WORKER) RpcService.Callback<String> callback);
    }

    /**
     * Example: version 12 on a 1080 by 1920 window gives version=12 and pixels="1080*1920", after
     * which CommonParamsUtil adds the shared common parameters and its result is returned.
     */
    public static HashMap<String, Object> createParams(long version, Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_VERSION, version);
        params.put("pixels", String.valueOf(WindowUtil.getWindowWidth(context)+"*"+WindowUtil.getWindowHeight(context)));
        return CommonParamsUtil.addCommonParam(params, context);
    }

    /**
     * Issues a GET to /passenger/getredpoint and delivers the Gson-decoded MenuRedPointResponse on
     * the main thread.
     */
    public interface NewSideBarService extends RpcService {
        @Get
        @Path("/passenger/getredpoint")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonSerializer.class)
        Object fetchRedPointConfig(@QueryParameter("") Map<String, String> param,
                              @TargetThread(ThreadType.MAIN) RpcService.Callback<MenuRedPointResponse> callback);
    }



}
