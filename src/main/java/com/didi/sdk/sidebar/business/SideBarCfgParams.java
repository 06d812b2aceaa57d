/*
 * Builds the pieces for the sidebar configuration requests: a base host picked from the login test
 * flag, two RPC interfaces whose annotations fix paths, serializers and callback threads, and a
 * helper that assembles the operation query map. The operation call hands back the raw body string
 * on a worker thread. The red point call is decoded by Gson into a MenuRedPointResponse and
 * delivered on the main thread.
 */
package com.didi.sdk.sidebar.business;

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

    public static final String PARAM_VERSION = "version";

    /**
     * Evaluated once when the class loads, so a later change of the test flag does not switch
     * hosts.
     */
    public static final String URL = LoginAPI.isTestNow()?"http://203.0.113.10:9011":"http://conf.sidebar.example";

    @Path("/api")
    public interface SideBarOperationService extends RpcService {

        @Path("/usercenter")
        @Serialization(GsonSerializer.class)
        @Deserialization(StringDeserializer.class)
        Object getSideBarOperation(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.WORKER) Callback<String> callback);
    }

    /**
     * Stores the cached version and the screen size as width*height (a 1080 by 1920 window gives
     * "1080*1920"), then returns whatever map the common-parameter helper gives back, so callers
     * should use the return value.
     */
    public static HashMap<String, Object> createParams(long version, Context ctx) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(PARAM_VERSION, version);
        params.put("pixels", String.valueOf(WindowUtil.getWindowWidth(ctx) + "*"
            + WindowUtil.getWindowHeight(ctx)));
        return CommonParamsUtil.addCommonParam(params, ctx);
    }

    public interface NewSideBarService extends RpcService {

        @Get
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/passenger/getredpoint")
        Object fetchRedPointConfig(@QueryParameter("") Map<String, String> params, @TargetThread(ThreadType.MAIN) Callback<MenuRedPointResponse> callback);
    }
}
