/*
 * Declares the RPC call for component configuration at the /api/component path.
 */
package com.didi.sdk.componentconfig;

import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public interface ComponentService extends RpcService {

    /**
     * Entries of params are sent as query parameters, the response is deserialized as a plain
     * string, and the callback runs on a worker thread.
     */
    @Deserialization(StringDeserializer.class)
    @Path("/api/component")
    Object getComponentConfig(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.WORKER) Callback<String> callback);
}
