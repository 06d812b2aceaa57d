/*
 * RPC interface for a GET request to /one/gconf: entries of the params map are sent as query
 * parameters, and the response body is deserialized to a String and delivered to the callback on
 * the main thread.
 */
package com.didi.sdk.oneconf;

import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public interface OneConfService extends RpcService {

    @Path("/one/gconf")
    @Get
    @Deserialization(value = StringDeserializer.class)
    void getOneConf(@QueryParameter("") HashMap<String, Object> params,
                    @TargetThread(value = ThreadType.MAIN) RpcService.Callback<String> callback);
}
