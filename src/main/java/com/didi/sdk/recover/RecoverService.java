/*
 * Declares the RPC interface for the passenger order-recovery endpoint: the framework turns each
 * call into an HTTP GET on the given path, sends the map entries as query parameters, parses the
 * JSON reply into RecoverInfo with Gson and delivers it to the callback on the main thread.
 */
package com.didi.sdk.recover;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public interface RecoverService extends RpcService{

    @Get
    @Deserialization(GsonDeserializer.class)
    @Path("/passenger/orderrecover")
    void orderRecover(@QueryParameter("") HashMap<String, Object> params,
                      @TargetThread(ThreadType.MAIN)Callback<RecoverInfo> callback);

    /**
     * Same path, parameters and callback type as orderRecover; only the method name differs.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Path("/passenger/orderrecover")
    void orderRecoverOnLine(@QueryParameter("") HashMap<String, Object> params,
                            @TargetThread(ThreadType.MAIN)Callback<RecoverInfo> callback);


}
