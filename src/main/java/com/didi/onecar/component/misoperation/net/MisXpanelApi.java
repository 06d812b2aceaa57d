/*
 * Declares the RPC call that fetches several operation activities in one POST request.
 */
package com.didi.onecar.component.misoperation.net;

import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

public interface MisXpanelApi extends RpcService{

    /**
     * The whole params map is sent as the body, the reply is kept as a raw string for the caller
     * to parse, and the callback runs on the main thread.
     */
    @Path("/resapi/activity/getMulti")
    @Post
    @Deserialization(StringDeserializer.class)
    void getMulti(@BodyParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

}
