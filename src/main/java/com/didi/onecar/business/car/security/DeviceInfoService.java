/*
 * Declares the RPC endpoint for device info, a POST to other/pGetDeviceinfo under the base URL,
 * with the map form-encoded and the reply read as a plain string.
 */
package com.didi.onecar.business.car.security;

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

public interface DeviceInfoService extends RpcService {
    /**
     * The same map is bound as both the body and the query parameter with an empty name, and the
     * callback is delivered on a worker thread, so listeners must not touch views directly.
     */
    @Post
    @Path("other/pGetDeviceinfo")
    @Serialization(FormSerializer.class)
    @Deserialization(StringDeserializer.class)
    void postDeviceInfo(@BodyParameter("") @QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.WORKER) RpcService.Callback<String> callback);
}
